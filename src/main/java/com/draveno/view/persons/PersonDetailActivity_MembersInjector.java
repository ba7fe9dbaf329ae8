/*
 * Dagger members injector for PersonDetailActivity. It holds one Provider per injected field
 * across the class and its two base classes, and injectMembers takes one instance from each and
 * assigns it. Base-class fields are filled first through AbstractActivity_MembersInjector and
 * EntityDetailActivity_MembersInjector, then this class's own personManager and userRoleManager
 * through the static helpers below. The constructor and create take the same eleven providers in
 * the same order. That order matters because two pairs of providers share a type, so swapping them
 * would still compile.
 */
package com.draveno.view.persons;

import com.draveno.helpers.PreferencesHelper;
import com.draveno.helpers.StateHelper;
import com.draveno.services.GooglePlayCheckService;
import com.draveno.services.NetworkService;
import com.draveno.services.ScreenOrientationService;
import com.draveno.services.SmartPositionService;
import com.draveno.services.managers.PersonManager;
import com.draveno.services.managers.PositionActivityManager;
import com.draveno.services.managers.UserRoleManager;
import com.draveno.view.components.AbstractActivity_MembersInjector;
import com.draveno.view.entities.EntityDetailActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PersonDetailActivity_MembersInjector implements MembersInjector<PersonDetailActivity> {
  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<StateHelper> stateHelperProvider;

  private final Provider<ScreenOrientationService> screenOrientationServiceProvider;

  private final Provider<UserRoleManager> userRoleManagerProvider;

  private final Provider<PositionActivityManager> positionActivityManagerProvider;

  private final Provider<GooglePlayCheckService> googlePlayCheckServiceProvider;

  private final Provider<NetworkService> networkServiceProvider;

  private final Provider<SmartPositionService> smartPositionServiceProvider;

  /**
   * Second StateHelper source, used for EntityDetailActivity's field; stateHelperProvider feeds
   * AbstractActivity's field.
   */
  private final Provider<StateHelper> entityStateHelperProvider;

  private final Provider<PersonManager> personManagerProvider;

  /**
   * Feeds PersonDetailActivity's own userRoleManager, while userRoleManagerProvider feeds the
   * EntityDetailActivity field of the same type.
   */
  private final Provider<UserRoleManager> personUserRoleManagerProvider;

  public PersonDetailActivity_MembersInjector(
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<StateHelper> stateHelperProvider,
      Provider<ScreenOrientationService> screenOrientationServiceProvider,
      Provider<UserRoleManager> userRoleManagerProvider,
      Provider<PositionActivityManager> positionActivityManagerProvider,
      Provider<GooglePlayCheckService> googlePlayCheckServiceProvider,
      Provider<NetworkService> networkServiceProvider,
      Provider<SmartPositionService> smartPositionServiceProvider,
      Provider<StateHelper> entityStateHelperProvider,
      Provider<PersonManager> personManagerProvider,
      Provider<UserRoleManager> personUserRoleManagerProvider) {
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.stateHelperProvider = stateHelperProvider;
    this.screenOrientationServiceProvider = screenOrientationServiceProvider;
    this.userRoleManagerProvider = userRoleManagerProvider;
    this.positionActivityManagerProvider = positionActivityManagerProvider;
    this.googlePlayCheckServiceProvider = googlePlayCheckServiceProvider;
    this.networkServiceProvider = networkServiceProvider;
    this.smartPositionServiceProvider = smartPositionServiceProvider;
    this.entityStateHelperProvider = entityStateHelperProvider;
    this.personManagerProvider = personManagerProvider;
    this.personUserRoleManagerProvider = personUserRoleManagerProvider;
  }

  /**
   * Static factory that only forwards to the constructor with the same parameter order.
   */
  public static MembersInjector<PersonDetailActivity> create(
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<StateHelper> stateHelperProvider,
      Provider<ScreenOrientationService> screenOrientationServiceProvider,
      Provider<UserRoleManager> userRoleManagerProvider,
      Provider<PositionActivityManager> positionActivityManagerProvider,
      Provider<GooglePlayCheckService> googlePlayCheckServiceProvider,
      Provider<NetworkService> networkServiceProvider,
      Provider<SmartPositionService> smartPositionServiceProvider,
      Provider<StateHelper> entityStateHelperProvider,
      Provider<PersonManager> personManagerProvider,
      Provider<UserRoleManager> personUserRoleManagerProvider) {
    return new PersonDetailActivity_MembersInjector(preferencesHelperProvider, stateHelperProvider, screenOrientationServiceProvider, userRoleManagerProvider, positionActivityManagerProvider, googlePlayCheckServiceProvider, networkServiceProvider, smartPositionServiceProvider, entityStateHelperProvider, personManagerProvider, personUserRoleManagerProvider);
  }

  /**
   * Each provider's get() is called once per injection, so whether two fields receive one shared
   * instance depends on how their providers are scoped.
   */
  @Override
  public void injectMembers(PersonDetailActivity instance) {
    // Assignments run from the topmost base class down to this class.
    AbstractActivity_MembersInjector.injectPreferencesHelper(instance, preferencesHelperProvider.get());
    AbstractActivity_MembersInjector.injectStateHelper(instance, stateHelperProvider.get());
    AbstractActivity_MembersInjector.injectScreenOrientationService(instance, screenOrientationServiceProvider.get());
    EntityDetailActivity_MembersInjector.injectUserRoleManager(instance, userRoleManagerProvider.get());
    EntityDetailActivity_MembersInjector.injectPositionActivityManager(instance, positionActivityManagerProvider.get());
    EntityDetailActivity_MembersInjector.injectGooglePlayCheckService(instance, googlePlayCheckServiceProvider.get());
    EntityDetailActivity_MembersInjector.injectNetworkService(instance, networkServiceProvider.get());
    EntityDetailActivity_MembersInjector.injectSmartPositionService(instance, smartPositionServiceProvider.get());
    EntityDetailActivity_MembersInjector.injectStateHelper(instance, entityStateHelperProvider.get());
    // The activity's own fields are assigned last. Both helpers write the package-private fields
    // directly, which is why those fields cannot be private.
    injectPersonManager(instance, personManagerProvider.get());
    injectUserRoleManager(instance, personUserRoleManagerProvider.get());
  }

  /**
   * Assigns the field with no check, so a null argument is stored as is.
   */
  public static void injectPersonManager(PersonDetailActivity instance,
      PersonManager personManager) {
    instance.personManager = personManager;
  }

  public static void injectUserRoleManager(PersonDetailActivity instance,
      UserRoleManager userRoleManager) {
    instance.userRoleManager = userRoleManager;
  }
}
