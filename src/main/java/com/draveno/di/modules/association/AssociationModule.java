/*
 * Exposes the association manager under its interface.
 */
package com.draveno.di.modules.association;

import com.draveno.internal.services.managers.AssociationManagerImpl;
import com.draveno.services.managers.AssociationManager;

import dagger.Module;
import dagger.Provides;

@Module
public class AssociationModule {

    @Provides
    AssociationManager provideAssociationManager(AssociationManagerImpl impl) {
        return impl;
    }
}
