/*
 * Fills the injectable fields of a VehicleDetailActivity from eleven providers, which the
 * constructor or create stores in fixed order. injectMembers calls get() on each provider and
 * passes the value to a static setter. It first sets the fields of AbstractActivity, then those of
 * EntityDetailActivity, then the activity's own vehicleManager and userRoleManager. StateHelper
 * and UserRoleManager each come from two providers because the base class and the subclass hold
 * separate fields.
 */
package com.draveno.view.vehicles;

import com.draveno.helpers.PreferencesHelper;
import com.draveno.helpers.StateHelper;
import com.draveno.services.GooglePlayCheckService;
import com.draveno.services.NetworkService;
import com.draveno.services.ScreenOrientationService;
import com.draveno.services.SmartPositionService;
import com.draveno.services.managers.PositionActivityManager;
import com.draveno.services.managers.UserRoleManager;
import com.draveno.services.managers.VehicleManager;
import com.draveno.view.components.AbstractActivity_MembersInjector;
import com.draveno.view.entities.EntityDetailActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VehicleDetailActivity_MembersInjector implements MembersInjector<VehicleDetailActivity> {
  private final Provider<PreferencesHelper> preferencesHelperProvider;

  /**
   * Feeds AbstractActivity's StateHelper; stateHelperProvider2 feeds the separate one in
   * EntityDetailActivity.
   */
  private final Provider<StateHelper> stateHelperProvider;

  private final Provider<ScreenOrientationService> screenOrientationServiceProvider;

  /**
   * Feeds EntityDetailActivity's UserRoleManager; userRoleManagerProvider2 feeds the field the
   * activity itself declares.
   */
  private final Provider<UserRoleManager> userRoleManagerProvider;

  private final Provider<PositionActivityManager> positionActivityManagerProvider;

  private final Provider<GooglePlayCheckService> googlePlayCheckServiceProvider;

  private final Provider<NetworkService> networkServiceProvider;

  private final Provider<SmartPositionService> smartPositionServiceProvider;

  private final Provider<StateHelper> stateHelperProvider2;

  /**
   * Supplies the vehicleManager that VehicleDetailActivity.findEntity uses to load the vehicle.
   */
  private final Provider<VehicleManager> vehicleManagerProvider;

  private final Provider<UserRoleManager> userRoleManagerProvider2;

  /**
   * Stores each provider unchanged. The two StateHelper and two UserRoleManager parameters share
   * types, so swapping them still compiles but fills the other class's field. The order must stay
   * the same as in create.
   */
  public VehicleDetailActivity_MembersInjector(Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<StateHelper> stateHelperProvider,
      Provider<ScreenOrientationService> screenOrientationServiceProvider,
      Provider<UserRoleManager> userRoleManagerProvider,
      Provider<PositionActivityManager> positionActivityManagerProvider,
      Provider<GooglePlayCheckService> googlePlayCheckServiceProvider,
      Provider<NetworkService> networkServiceProvider,
      Provider<SmartPositionService> smartPositionServiceProvider,
      Provider<StateHelper> stateHelperProvider2, Provider<VehicleManager> vehicleManagerProvider,
      Provider<UserRoleManager> userRoleManagerProvider2) {
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.stateHelperProvider = stateHelperProvider;
    this.screenOrientationServiceProvider = screenOrientationServiceProvider;
    this.userRoleManagerProvider = userRoleManagerProvider;
    this.positionActivityManagerProvider = positionActivityManagerProvider;
    this.googlePlayCheckServiceProvider = googlePlayCheckServiceProvider;
    this.networkServiceProvider = networkServiceProvider;
    this.smartPositionServiceProvider = smartPositionServiceProvider;
    this.stateHelperProvider2 = stateHelperProvider2;
    this.vehicleManagerProvider = vehicleManagerProvider;
    this.userRoleManagerProvider2 = userRoleManagerProvider2;
  }

  /**
   * Static factory with the constructor's parameter list, forwarding every provider in the same
   * order.
   */
  public static MembersInjector<VehicleDetailActivity> create(
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<StateHelper> stateHelperProvider, Provider<ScreenOrientationService> screenOrientationServiceProvider,
      Provider<UserRoleManager> userRoleManagerProvider,
      Provider<PositionActivityManager> positionActivityManagerProvider,
      Provider<GooglePlayCheckService> googlePlayCheckServiceProvider,
      Provider<NetworkService> networkServiceProvider, Provider<SmartPositionService> smartPositionServiceProvider,
      Provider<StateHelper> stateHelperProvider2, Provider<VehicleManager> vehicleManagerProvider,
      Provider<UserRoleManager> userRoleManagerProvider2) {
    return new VehicleDetailActivity_MembersInjector(preferencesHelperProvider, stateHelperProvider, screenOrientationServiceProvider, userRoleManagerProvider, positionActivityManagerProvider, googlePlayCheckServiceProvider, networkServiceProvider, smartPositionServiceProvider, stateHelperProvider2, vehicleManagerProvider, userRoleManagerProvider2);
  }

  /**
   * Injects from the base class down. get() is called once per provider on each run, so scoping
   * decides whether the two StateHelper or UserRoleManager fields end up sharing one object.
   */
  @Override
  public void injectMembers(VehicleDetailActivity instance) {
    AbstractActivity_MembersInjector.injectPreferencesHelper(instance, preferencesHelperProvider.get());
    AbstractActivity_MembersInjector.injectStateHelper(instance, stateHelperProvider.get());
    AbstractActivity_MembersInjector.injectScreenOrientationService(instance, screenOrientationServiceProvider.get());
    EntityDetailActivity_MembersInjector.injectUserRoleManager(instance, userRoleManagerProvider.get());
    EntityDetailActivity_MembersInjector.injectPositionActivityManager(instance, positionActivityManagerProvider.get());
    EntityDetailActivity_MembersInjector.injectGooglePlayCheckService(instance, googlePlayCheckServiceProvider.get());
    EntityDetailActivity_MembersInjector.injectNetworkService(instance, networkServiceProvider.get());
    EntityDetailActivity_MembersInjector.injectSmartPositionService(instance, smartPositionServiceProvider.get());
    EntityDetailActivity_MembersInjector.injectStateHelper(instance, stateHelperProvider2.get());
    // Only these last two calls target VehicleDetailActivity's own fields, both used by its date
    // and entity logic.
    VehicleDetailActivity_MembersInjector.injectVehicleManager(instance, vehicleManagerProvider.get());
    VehicleDetailActivity_MembersInjector.injectUserRoleManager(instance, userRoleManagerProvider2.get());
  }

  /**
   * Each setter assigns the value straight to the activity's field with no null check; other code
   * may call it alone to set that one field.
   */
  public static void injectVehicleManager(VehicleDetailActivity instance,
      VehicleManager vehicleManager) {
    instance.vehicleManager = vehicleManager;
  }

  public static void injectUserRoleManager(VehicleDetailActivity instance,
      UserRoleManager userRoleManager) {
    instance.userRoleManager = userRoleManager;
  }
}
