/*
 * Injects the person profile activity; compared with person detail it adds PrivateProModule for
 * the private-activity interactor.
 */
package com.draveno.di.components;

import com.draveno.di.modules.googleplay.GooglePlayModule;
import com.draveno.di.modules.person.PersonModule;
import com.draveno.di.modules.position.PositionModule;
import com.draveno.di.modules.privatepro.PrivateProModule;
import com.draveno.di.modules.user.UserModule;
import com.draveno.view.entities.EntityDetailPersonProfileActivity;

import dagger.Subcomponent;

@Subcomponent(modules = {GooglePlayModule.class, UserModule.class, PersonModule.class, PositionModule.class, PrivateProModule.class})
public interface PersonViewerComponent {

    void inject(EntityDetailPersonProfileActivity entityDetailPersonProfileActivity);
}
