/*
 * Injects the persons list activity with person and user-role bindings only.
 */
package com.draveno.di.components;

import com.draveno.di.modules.person.PersonModule;
import com.draveno.di.modules.user.UserModule;
import com.draveno.view.persons.PersonsActivity;

import dagger.Subcomponent;

@Subcomponent(modules = {PersonModule.class, UserModule.class})
public interface PersonListComponent {

    void inject(PersonsActivity personsActivity);
}
