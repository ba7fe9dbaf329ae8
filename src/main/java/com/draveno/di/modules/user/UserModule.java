/*
 * Binds the user-role manager interface and builds the user interactor on the shared Retrofit
 * client.
 */
package com.draveno.di.modules.user;

import com.draveno.internal.services.interactors.UserInteractorImpl;
import com.draveno.internal.services.managers.UserRoleManagerImpl;
import com.draveno.services.interactors.UserInteractor;
import com.draveno.services.managers.UserRoleManager;

import dagger.Module;
import dagger.Provides;
import retrofit2.Retrofit;

@Module
public class UserModule {

    @Provides
    UserRoleManager provideUserRoleManager(UserRoleManagerImpl impl) {
        return impl;
    }

    @Provides
    UserInteractor provideUserInteractor(Retrofit retrofit) {
        return new UserInteractorImpl(retrofit);
    }
}
