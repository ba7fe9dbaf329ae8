/*
 * Injects the person detail and map screens plus a background callable, so UI and task code get
 * the same person, position, user and Google Play bindings. The callable is injected by hand
 * through this component rather than by a constructor.
 */
package com.draveno.di.components;

import com.draveno.di.modules.googleplay.GooglePlayModule;
import com.draveno.di.modules.person.PersonModule;
import com.draveno.di.modules.position.PositionModule;
import com.draveno.di.modules.user.UserModule;
import com.draveno.services.callables.PersonLightInfoTaskCallable;
import com.draveno.view.persons.PersonDetailActivity;
import com.draveno.view.persons.PersonDetailMapActivity;
import com.draveno.view.persons.PersonDetailsMapFragment;

import dagger.Subcomponent;

@Subcomponent(modules = {PersonModule.class, GooglePlayModule.class, UserModule.class, PositionModule.class})
public interface PersonDetailComponent {

    void inject(PersonDetailActivity activity);

    void inject(PersonDetailMapActivity activity);

    void inject(PersonDetailsMapFragment fragment);

    // Lets a task object outside the UI pull its dependencies from the same module set as the
    // screens.
    void inject(PersonLightInfoTaskCallable callable);
}
