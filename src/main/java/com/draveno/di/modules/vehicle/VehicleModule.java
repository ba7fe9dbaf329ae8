/*
 * Binds the vehicle manager interface and builds the vehicle interactor on the shared Retrofit
 * client.
 */
package com.draveno.di.modules.vehicle;

import com.draveno.internal.services.interactors.VehicleInteractorImpl;
import com.draveno.internal.services.managers.VehicleManagerImpl;
import com.draveno.services.interactors.VehicleInteractor;
import com.draveno.services.managers.VehicleManager;

import dagger.Module;
import dagger.Provides;
import retrofit2.Retrofit;

@Module
public class VehicleModule {

    @Provides
    VehicleManager provideVehicleManager(VehicleManagerImpl impl) {
        return impl;
    }

    @Provides
    VehicleInteractor provideVehicleInteractor(Retrofit retrofit) {
        return new VehicleInteractorImpl(retrofit);
    }
}
