/*
 * Binds the person manager interface and builds the person interactor on the shared Retrofit
 * client.
 */
package com.draveno.di.modules.person;

import com.draveno.internal.services.interactors.PersonInteractorImpl;
import com.draveno.internal.services.managers.PersonManagerImpl;
import com.draveno.services.interactors.PersonInteractor;
import com.draveno.services.managers.PersonManager;

import dagger.Module;
import dagger.Provides;
import retrofit2.Retrofit;

@Module
public class PersonModule {

    @Provides
    PersonManager providePersonManager(PersonManagerImpl impl) {
        return impl;
    }

    @Provides
    PersonInteractor providePersonInteractor(Retrofit retrofit) {
        return new PersonInteractorImpl(retrofit);
    }
}
