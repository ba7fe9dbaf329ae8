package com.draveno.di.components;

import com.draveno.di.modules.person.PersonModule;
import com.draveno.di.modules.user.UserModule;

import dagger.Subcomponent;

@Subcomponent(modules = {PersonModule.class, UserModule.class})
public interface PersonListComponent {
}
