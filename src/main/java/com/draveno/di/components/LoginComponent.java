/*
 * Injects the login screen with user bindings; PersonModule is listed here but constructed by
 * Dagger, not passed by the caller.
 */
package com.draveno.di.components;

import com.draveno.di.modules.person.PersonModule;
import com.draveno.di.modules.user.UserModule;
import com.draveno.view.login.LoginActivity;

import dagger.Subcomponent;

@Subcomponent(modules = {UserModule.class, PersonModule.class})
public interface LoginComponent {

    void inject(LoginActivity loginActivity);
}
