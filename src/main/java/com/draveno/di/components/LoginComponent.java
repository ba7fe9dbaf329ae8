package com.draveno.di.components;

import com.draveno.di.modules.user.UserModule;

import dagger.Subcomponent;

@Subcomponent(modules = {UserModule.class})
public interface LoginComponent {
}
