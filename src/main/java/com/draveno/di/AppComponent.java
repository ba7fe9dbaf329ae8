/*
 * Declares the root dependency graph, built from AppModule and scoped as a singleton, so its
 * Context and Retrofit bindings are shared by every subcomponent it creates. Each method is a
 * factory: the caller passes module instances and gets back an unscoped subcomponent that injects
 * one screen or task. Bindings in those modules carry no scope, so each subcomponent, and each
 * injection, gets fresh managers and interactors that all sit on the same Retrofit client. Modules
 * one subcomponent lists but its factory omits, such as PersonModule for login, are instantiated
 * by Dagger itself.
 */
package com.draveno.di;

import com.draveno.di.components.AboutComponent;
import com.draveno.di.components.AlarmDetailComponent;
import com.draveno.di.components.AlarmListComponent;
import com.draveno.di.components.EntityDetailTimelineComponent;
import com.draveno.di.components.LoginComponent;
import com.draveno.di.components.PersonDetailComponent;
import com.draveno.di.components.PersonDetailStatusComponent;
import com.draveno.di.components.PersonListComponent;
import com.draveno.di.components.PersonViewerComponent;
import com.draveno.di.components.SmartTrackingComponent;
import com.draveno.di.components.VehicleDetailComponent;
import com.draveno.di.components.VehicleDetailStatusComponent;
import com.draveno.di.modules.alarm.AlarmModule;
import com.draveno.di.modules.association.AssociationModule;
import com.draveno.di.modules.comment.CommentModule;
import com.draveno.di.modules.googleplay.GooglePlayModule;
import com.draveno.di.modules.input.InputModule;
import com.draveno.di.modules.person.PersonModule;
import com.draveno.di.modules.position.PositionModule;
import com.draveno.di.modules.privatepro.PrivateProModule;
import com.draveno.di.modules.resource.ResourceModule;
import com.draveno.di.modules.user.UserModule;
import com.draveno.di.modules.vehicle.VehicleModule;

import javax.inject.Singleton;

import dagger.Component;

/**
 * Singleton here means one Retrofit and one Context per component instance; TelefleetApplication
 * keeps exactly one.
 */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {

    /**
     * Person detail needs Google Play checks and position lookups in addition to person and user
     * bindings.
     */
    PersonDetailComponent personDetailComponent(PersonModule personModule, GooglePlayModule googlePlayModule,
                                                UserModule userModule, PositionModule positionModule);

    /**
     * Mirrors the person detail factory with VehicleModule in place of PersonModule.
     */
    VehicleDetailComponent vehicleDetailComponent(VehicleModule vehicleModule, GooglePlayModule googlePlayModule,
                                                  UserModule userModule, PositionModule positionModule);

    /**
     * AlarmModule already includes ResourceModule, so resource bindings come along without a
     * separate parameter.
     */
    AlarmDetailComponent alarmDetailComponent(AlarmModule alarmModule);

    /**
     * The alarm list also needs user roles and the Google Play check, unlike alarm detail.
     */
    AlarmListComponent alarmListComponent(UserModule userModule, AlarmModule alarmModule, GooglePlayModule googlePlayModule);

    /**
     * Takes no modules, so the about screen can only receive root bindings such as Context and
     * Retrofit.
     */
    AboutComponent aboutComponent();

    /**
     * Adds PrivateProModule on top of the person detail set, giving the profile screen the
     * private-activity interactor.
     */
    PersonViewerComponent personViewerComponent(GooglePlayModule googlePlayModule, UserModule userModule,
                                                PersonModule personModule, PositionModule positionModule,
                                                PrivateProModule privateProModule);

    /**
     * The status screens take the widest set: inputs, associations, resources and private
     * activity, plus both person and vehicle bindings.
     */
    PersonDetailStatusComponent personDetailStatusComponent(PersonModule personModule, VehicleModule vehicleModule,
                                                            UserModule userModule, PositionModule positionModule,
                                                            InputModule inputModule, PrivateProModule privateProModule,
                                                            ResourceModule resourceModule, GooglePlayModule googlePlayModule,
                                                            AssociationModule associationModule);

    /**
     * Same nine modules as the person status factory, only listed in a different order.
     */
    VehicleDetailStatusComponent vehicleDetailStatusComponent(VehicleModule vehicleModule, PersonModule personModule,
                                                              UserModule userModule, PositionModule positionModule,
                                                              InputModule inputModule, PrivateProModule privateProModule,
                                                              ResourceModule resourceModule, GooglePlayModule googlePlayModule,
                                                              AssociationModule associationModule);

    /**
     * Swaps InputModule for CommentModule compared with the status factories; one component serves
     * both person and vehicle timelines.
     */
    EntityDetailTimelineComponent entityDetailTimelineComponent(PersonModule personModule, VehicleModule vehicleModule,
                                                                UserModule userModule, PositionModule positionModule,
                                                                PrivateProModule privateProModule, ResourceModule resourceModule,
                                                                GooglePlayModule googlePlayModule, AssociationModule associationModule,
                                                                CommentModule commentModule);

    /**
     * Only person and user bindings are needed to show the person list.
     */
    PersonListComponent personListComponent(PersonModule personModule, UserModule userModule);

    /**
     * PersonModule is declared on LoginComponent but not passed here, so Dagger constructs it.
     */
    LoginComponent loginComponent(UserModule userModule);

    /**
     * PositionModule includes the person, vehicle and resource modules, so passing it alone is
     * enough for SmartPositionService.
     */
    SmartTrackingComponent smartTrackingComponent(PositionModule positionModule);
}
