/*
 * Fills the injectable fields of a PersonDetailsStatusFragment from twenty providers, which the
 * constructor or create stores in fixed order. injectMembers calls get() on each provider and
 * passes the value to a static setter. It first sets the fields of AbstractFragment, then those of
 * AbstractEntityDetailsFragment, then those of AbstractEntityDetailsStatusFragment, and last the
 * fragment's own fields through the setters in this class. StateHelper, UserRoleManager and
 * PreferencesHelper each appear more than once because each level of the hierarchy has its own
 * field. Each level gets its own get() call, so whether two levels end up sharing one object
 * depends on how the supplying provider is scoped.
 */
package com.draveno.view.persons;

import com.draveno.helpers.PreferencesHelper;
import com.draveno.helpers.StateHelper;
import com.draveno.services.GooglePlayCheckService;
import com.draveno.services.InputTypeService;
import com.draveno.services.NetworkService;
import com.draveno.services.ResourcesHandlerService;
import com.draveno.services.interactors.PersonInteractor;
import com.draveno.services.interactors.PositionInteractor;
import com.draveno.services.interactors.PrivateActivityManagementInteractor;
import com.draveno.services.interactors.VehicleInteractor;
import com.draveno.services.managers.AssociationManager;
import com.draveno.services.managers.InputManager;
import com.draveno.services.managers.PersonManager;
import com.draveno.services.managers.UserRoleManager;
import com.draveno.services.managers.VehicleManager;
import com.draveno.view.components.AbstractFragment_MembersInjector;
import com.draveno.view.entities.AbstractEntityDetailsFragment_MembersInjector;
import com.draveno.view.entities.AbstractEntityDetailsStatusFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PersonDetailsStatusFragment_MembersInjector implements MembersInjector<PersonDetailsStatusFragment> {
  /**
   * Feeds the StateHelper field of AbstractFragment; stateHelperProvider2 and stateHelperProvider3
   * feed the separate fields of the two deeper base classes.
   */
  private final Provider<StateHelper> stateHelperProvider;

  /**
   * Feeds AbstractEntityDetailsFragment; the UserRoleManager providers numbered 2 and 3 go to
   * AbstractEntityDetailsStatusFragment and to this fragment itself.
   */
  private final Provider<UserRoleManager> userRoleManagerProvider;

  private final Provider<GooglePlayCheckService> googlePlayCheckServiceProvider;

  private final Provider<StateHelper> stateHelperProvider2;

  /**
   * Feeds AbstractEntityDetailsStatusFragment, while preferencesHelperProvider2 feeds the
   * fragment's own preferencesHelper field.
   */
  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<StateHelper> stateHelperProvider3;

  private final Provider<ResourcesHandlerService> resourcesHandlerServiceProvider;

  private final Provider<UserRoleManager> userRoleManagerProvider2;

  private final Provider<AssociationManager> associationManagerProvider;

  private final Provider<PersonManager> personManagerProvider;

  private final Provider<VehicleManager> vehicleManagerProvider;

  private final Provider<UserRoleManager> userRoleManagerProvider3;

  private final Provider<NetworkService> networkServiceProvider;

  private final Provider<PositionInteractor> positionInteractorProvider;

  private final Provider<PersonInteractor> personInteractorProvider;

  private final Provider<InputTypeService> inputTypeServiceProvider;

  private final Provider<InputManager> inputManagerProvider;

  private final Provider<VehicleInteractor> vehicleInteractorProvider;

  private final Provider<PrivateActivityManagementInteractor> privateActivityManagementInteractorProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider2;

  /**
   * Stores each provider unchanged. Several parameters share a type, so passing them in a
   * different order still compiles but sends each value to a different level of the hierarchy. The
   * order must stay the same as in create and in whoever calls it.
   */
  public PersonDetailsStatusFragment_MembersInjector(Provider<StateHelper> stateHelperProvider,
      Provider<UserRoleManager> userRoleManagerProvider,
      Provider<GooglePlayCheckService> googlePlayCheckServiceProvider,
      Provider<StateHelper> stateHelperProvider2, Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<StateHelper> stateHelperProvider3,
      Provider<ResourcesHandlerService> resourcesHandlerServiceProvider,
      Provider<UserRoleManager> userRoleManagerProvider2,
      Provider<AssociationManager> associationManagerProvider,
      Provider<PersonManager> personManagerProvider, Provider<VehicleManager> vehicleManagerProvider,
      Provider<UserRoleManager> userRoleManagerProvider3,
      Provider<NetworkService> networkServiceProvider,
      Provider<PositionInteractor> positionInteractorProvider,
      Provider<PersonInteractor> personInteractorProvider,
      Provider<InputTypeService> inputTypeServiceProvider, Provider<InputManager> inputManagerProvider,
      Provider<VehicleInteractor> vehicleInteractorProvider,
      Provider<PrivateActivityManagementInteractor> privateActivityManagementInteractorProvider,
      Provider<PreferencesHelper> preferencesHelperProvider2) {
    this.stateHelperProvider = stateHelperProvider;
    this.userRoleManagerProvider = userRoleManagerProvider;
    this.googlePlayCheckServiceProvider = googlePlayCheckServiceProvider;
    this.stateHelperProvider2 = stateHelperProvider2;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.stateHelperProvider3 = stateHelperProvider3;
    this.resourcesHandlerServiceProvider = resourcesHandlerServiceProvider;
    this.userRoleManagerProvider2 = userRoleManagerProvider2;
    this.associationManagerProvider = associationManagerProvider;
    this.personManagerProvider = personManagerProvider;
    this.vehicleManagerProvider = vehicleManagerProvider;
    this.userRoleManagerProvider3 = userRoleManagerProvider3;
    this.networkServiceProvider = networkServiceProvider;
    this.positionInteractorProvider = positionInteractorProvider;
    this.personInteractorProvider = personInteractorProvider;
    this.inputTypeServiceProvider = inputTypeServiceProvider;
    this.inputManagerProvider = inputManagerProvider;
    this.vehicleInteractorProvider = vehicleInteractorProvider;
    this.privateActivityManagementInteractorProvider = privateActivityManagementInteractorProvider;
    this.preferencesHelperProvider2 = preferencesHelperProvider2;
  }

  /**
   * Static factory with exactly the constructor's parameter list. It forwards every provider in
   * the same order, so the two signatures must be changed together.
   */
  public static MembersInjector<PersonDetailsStatusFragment> create(
      Provider<StateHelper> stateHelperProvider, Provider<UserRoleManager> userRoleManagerProvider,
      Provider<GooglePlayCheckService> googlePlayCheckServiceProvider,
      Provider<StateHelper> stateHelperProvider2, Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<StateHelper> stateHelperProvider3,
      Provider<ResourcesHandlerService> resourcesHandlerServiceProvider,
      Provider<UserRoleManager> userRoleManagerProvider2,
      Provider<AssociationManager> associationManagerProvider,
      Provider<PersonManager> personManagerProvider, Provider<VehicleManager> vehicleManagerProvider,
      Provider<UserRoleManager> userRoleManagerProvider3,
      Provider<NetworkService> networkServiceProvider,
      Provider<PositionInteractor> positionInteractorProvider,
      Provider<PersonInteractor> personInteractorProvider,
      Provider<InputTypeService> inputTypeServiceProvider, Provider<InputManager> inputManagerProvider,
      Provider<VehicleInteractor> vehicleInteractorProvider,
      Provider<PrivateActivityManagementInteractor> privateActivityManagementInteractorProvider,
      Provider<PreferencesHelper> preferencesHelperProvider2) {
    return new PersonDetailsStatusFragment_MembersInjector(stateHelperProvider, userRoleManagerProvider, googlePlayCheckServiceProvider, stateHelperProvider2, preferencesHelperProvider, stateHelperProvider3, resourcesHandlerServiceProvider, userRoleManagerProvider2, associationManagerProvider, personManagerProvider, vehicleManagerProvider, userRoleManagerProvider3, networkServiceProvider, positionInteractorProvider, personInteractorProvider, inputTypeServiceProvider, inputManagerProvider, vehicleInteractorProvider, privateActivityManagementInteractorProvider, preferencesHelperProvider2);
  }

  /**
   * Runs the base-class setters before this class's own, from the top of the hierarchy down. get()
   * is called afresh on every run, so an unscoped provider gives new objects each time a fragment
   * is injected.
   */
  @Override
  public void injectMembers(PersonDetailsStatusFragment instance) {
    AbstractFragment_MembersInjector.injectStateHelper(instance, stateHelperProvider.get());
    AbstractEntityDetailsFragment_MembersInjector.injectUserRoleManager(instance, userRoleManagerProvider.get());
    AbstractEntityDetailsFragment_MembersInjector.injectGooglePlayCheckService(instance, googlePlayCheckServiceProvider.get());
    AbstractEntityDetailsFragment_MembersInjector.injectStateHelper(instance, stateHelperProvider2.get());
    AbstractEntityDetailsStatusFragment_MembersInjector.injectPreferencesHelper(instance, preferencesHelperProvider.get());
    AbstractEntityDetailsStatusFragment_MembersInjector.injectStateHelper(instance, stateHelperProvider3.get());
    AbstractEntityDetailsStatusFragment_MembersInjector.injectResourcesHandlerService(instance, resourcesHandlerServiceProvider.get());
    AbstractEntityDetailsStatusFragment_MembersInjector.injectUserRoleManager(instance, userRoleManagerProvider2.get());
    AbstractEntityDetailsStatusFragment_MembersInjector.injectAssociationManager(instance, associationManagerProvider.get());
    // The remaining calls use the static setters below, which write straight onto the
    // PersonDetailsStatusFragment instance.
    injectPersonManager(instance, personManagerProvider.get());
    injectVehicleManager(instance, vehicleManagerProvider.get());
    injectUserRoleManager(instance, userRoleManagerProvider3.get());
    injectNetworkService(instance, networkServiceProvider.get());
    injectPositionInteractor(instance, positionInteractorProvider.get());
    injectPersonInteractor(instance, personInteractorProvider.get());
    injectInputTypeService(instance, inputTypeServiceProvider.get());
    injectInputManager(instance, inputManagerProvider.get());
    injectVehicleInteractor(instance, vehicleInteractorProvider.get());
    injectPrivateActivityManagementInteractor(instance, privateActivityManagementInteractorProvider.get());
    injectPreferencesHelper(instance, preferencesHelperProvider2.get());
  }

  /**
   * Each static setter assigns its argument to the matching field of the fragment with no check,
   * so a null argument is stored as given. Other code can call these setters alone to set one
   * field without building an injector.
   */
  public static void injectPersonManager(PersonDetailsStatusFragment instance,
      PersonManager personManager) {
    instance.personManager = personManager;
  }

  public static void injectVehicleManager(PersonDetailsStatusFragment instance,
      VehicleManager vehicleManager) {
    instance.vehicleManager = vehicleManager;
  }

  /**
   * This setter shares its name with the injectUserRoleManager methods of the base-class injectors
   * but writes through the PersonDetailsStatusFragment type; injectMembers feeds it
   * userRoleManagerProvider3.
   */
  public static void injectUserRoleManager(PersonDetailsStatusFragment instance,
      UserRoleManager userRoleManager) {
    instance.userRoleManager = userRoleManager;
  }

  public static void injectNetworkService(PersonDetailsStatusFragment instance,
      NetworkService networkService) {
    instance.networkService = networkService;
  }

  public static void injectPositionInteractor(PersonDetailsStatusFragment instance,
      PositionInteractor positionInteractor) {
    instance.positionInteractor = positionInteractor;
  }

  public static void injectPersonInteractor(PersonDetailsStatusFragment instance,
      PersonInteractor personInteractor) {
    instance.personInteractor = personInteractor;
  }

  public static void injectInputTypeService(PersonDetailsStatusFragment instance,
      InputTypeService inputTypeService) {
    instance.inputTypeService = inputTypeService;
  }

  public static void injectInputManager(PersonDetailsStatusFragment instance,
      InputManager inputManager) {
    instance.inputManager = inputManager;
  }

  public static void injectVehicleInteractor(PersonDetailsStatusFragment instance,
      VehicleInteractor vehicleInteractor) {
    instance.vehicleInteractor = vehicleInteractor;
  }

  /**
   * Stores the interactor on the fragment; injectMembers fills it from
   * privateActivityManagementInteractorProvider.
   */
  public static void injectPrivateActivityManagementInteractor(
      PersonDetailsStatusFragment instance,
      PrivateActivityManagementInteractor privateActivityManagementInteractor) {
    instance.privateActivityManagementInteractor = privateActivityManagementInteractor;
  }

  public static void injectPreferencesHelper(PersonDetailsStatusFragment instance,
      PreferencesHelper preferencesHelper) {
    instance.preferencesHelper = preferencesHelper;
  }
}
