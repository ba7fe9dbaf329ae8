/*
 * Injects the vehicle detail and map screens plus a background callable, so UI and task code share
 * the same vehicle, position, user and Google Play bindings. It mirrors PersonDetailComponent with
 * VehicleModule in place of PersonModule.
 */
package com.draveno.di.components;

import com.draveno.di.modules.googleplay.GooglePlayModule;
import com.draveno.di.modules.position.PositionModule;
import com.draveno.di.modules.user.UserModule;
import com.draveno.di.modules.vehicle.VehicleModule;
import com.draveno.services.callables.VehicleLightInfoTaskCallable;
import com.draveno.view.vehicles.VehicleDetailActivity;
import com.draveno.view.vehicles.VehicleDetailMapActivity;
import com.draveno.view.vehicles.VehicleDetailsMapFragment;

import dagger.Subcomponent;

@Subcomponent(modules = {VehicleModule.class, GooglePlayModule.class, UserModule.class, PositionModule.class})
public interface VehicleDetailComponent {

    void inject(VehicleDetailActivity activity);

    void inject(VehicleDetailMapActivity activity);

    void inject(VehicleDetailsMapFragment fragment);

    // Lets a task object outside the UI receive its dependencies from the same module set as the
    // screens.
    void inject(VehicleLightInfoTaskCallable callable);
}
