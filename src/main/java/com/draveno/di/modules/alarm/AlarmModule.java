/*
 * Binds the alarm services: the manager interface to its implementation, an interactor over the
 * shared Retrofit, and a list builder. None of these bindings is scoped, so each injection gets a
 * new instance.
 */
package com.draveno.di.modules.alarm;

import com.draveno.di.modules.resource.ResourceModule;
import com.draveno.internal.services.interactors.AlarmInteractorImpl;
import com.draveno.internal.services.managers.AlarmManagerImpl;
import com.draveno.services.ListBuildService;
import com.draveno.services.interactors.AlarmInteractor;
import com.draveno.services.managers.AlarmManager;

import dagger.Module;
import dagger.Provides;
import retrofit2.Retrofit;

/**
 * Including ResourceModule lets alarm code receive ResourcesHandlerService without every component
 * listing that module.
 */
@Module(includes = ResourceModule.class)
public class AlarmModule {

    @Provides
    AlarmManager provideAlarmManager(AlarmManagerImpl impl) {
        return impl;
    }

    @Provides
    AlarmInteractor provideAlarmInteractor(Retrofit retrofit) {
        return new AlarmInteractorImpl(retrofit);
    }

    @Provides
    ListBuildService provideListBuildService() {
        return new ListBuildService();
    }
}
