/*
 * Supplies position bindings and assembles SmartPositionService from the position interactor, the
 * position activity manager and the person and vehicle managers. Because it includes the person,
 * vehicle and resource modules, any component listing PositionModule can resolve those managers
 * even without listing their modules.
 */
package com.draveno.di.modules.position;

import com.draveno.di.modules.person.PersonModule;
import com.draveno.di.modules.resource.ResourceModule;
import com.draveno.di.modules.vehicle.VehicleModule;
import com.draveno.internal.services.interactors.PositionInteractorImpl;
import com.draveno.internal.services.managers.PositionActivityManagerImpl;
import com.draveno.services.SmartPositionService;
import com.draveno.services.interactors.PositionInteractor;
import com.draveno.services.managers.PersonManager;
import com.draveno.services.managers.PositionActivityManager;
import com.draveno.services.managers.VehicleManager;

import dagger.Module;
import dagger.Provides;
import retrofit2.Retrofit;

/**
 * These includes are what let SmartTrackingComponent work with PositionModule alone.
 */
@Module(includes = {PersonModule.class, VehicleModule.class, ResourceModule.class})
public class PositionModule {

    @Provides
    PositionActivityManager providePositionActivityManager(PositionActivityManagerImpl impl) {
        return impl;
    }

    @Provides
    PositionInteractor providePositionInteractor(Retrofit retrofit) {
        return new PositionInteractorImpl(retrofit);
    }

    @Provides
    SmartPositionService provideSmartPositionService(PositionInteractor positionInteractor,
                                                     PositionActivityManager positionActivityManager,
                                                     PersonManager personManager,
                                                     VehicleManager vehicleManager) {
        return new SmartPositionService(positionInteractor, positionActivityManager, personManager, vehicleManager);
    }
}
