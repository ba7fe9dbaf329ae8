/*
 * Injects the person and vehicle timeline fragments from one shared binding set, so both timelines
 * receive the same kinds of managers and interactors. It differs from the status components by
 * carrying CommentModule, which supplies the comment interactor, and by omitting InputModule.
 */
package com.draveno.di.components;

import com.draveno.di.modules.association.AssociationModule;
import com.draveno.di.modules.comment.CommentModule;
import com.draveno.di.modules.googleplay.GooglePlayModule;
import com.draveno.di.modules.person.PersonModule;
import com.draveno.di.modules.position.PositionModule;
import com.draveno.di.modules.privatepro.PrivateProModule;
import com.draveno.di.modules.resource.ResourceModule;
import com.draveno.di.modules.user.UserModule;
import com.draveno.di.modules.vehicle.VehicleModule;
import com.draveno.view.persons.PersonDetailsTimelineFragment;
import com.draveno.view.vehicles.VehicleDetailsTimelineFragment;

import dagger.Subcomponent;

/**
 * PositionModule already includes the person, vehicle and resource modules; listing them again
 * here does not duplicate any binding.
 */
@Subcomponent(modules = {PersonModule.class, VehicleModule.class, UserModule.class, PositionModule.class, PrivateProModule.class,
        ResourceModule.class, GooglePlayModule.class, AssociationModule.class, CommentModule.class})
public interface EntityDetailTimelineComponent {

    void inject(PersonDetailsTimelineFragment fragment);

    void inject(VehicleDetailsTimelineFragment fragment);
}
