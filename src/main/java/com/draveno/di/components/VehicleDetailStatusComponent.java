/*
 * Injects the vehicle status fragment with the same nine modules as the person status component,
 * listed in another order. Any binding added to one status screen's modules reaches both, because
 * both status components draw on the same module set.
 */
package com.draveno.di.components;

import com.draveno.di.modules.association.AssociationModule;
import com.draveno.di.modules.googleplay.GooglePlayModule;
import com.draveno.di.modules.input.InputModule;
import com.draveno.di.modules.person.PersonModule;
import com.draveno.di.modules.position.PositionModule;
import com.draveno.di.modules.privatepro.PrivateProModule;
import com.draveno.di.modules.resource.ResourceModule;
import com.draveno.di.modules.user.UserModule;
import com.draveno.di.modules.vehicle.VehicleModule;
import com.draveno.view.vehicles.VehicleDetailsStatusFragment;

import dagger.Subcomponent;

@Subcomponent(modules = {VehicleModule.class, PersonModule.class, UserModule.class, PositionModule.class, InputModule.class,
        PrivateProModule.class, ResourceModule.class, GooglePlayModule.class, AssociationModule.class})
public interface VehicleDetailStatusComponent {

    void inject(VehicleDetailsStatusFragment fragment);
}
