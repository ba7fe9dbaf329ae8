/*
 * Shows a person's status screen and lets the user open the vehicles associated with that person.
 * downloadEntityDetails zips the person info with the person's last position on a background
 * thread, stores the person and the derived inputs on the main thread, and on completion moves on
 * to handlePrivateProGeneralMode. That step either fills the view straight away or first downloads
 * the master-switch state of the person's driver association and fills the view when that
 * finishes. Clicking an association opens VehicleDetailActivity; when the vehicle is not stored
 * locally its light info is downloaded first, and the selected id and name are kept in fields
 * until that download completes.
 */
package com.draveno.view.persons;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.draveno.R;
import com.draveno.TelefleetApplication;
import com.draveno.di.modules.association.AssociationModule;
import com.draveno.di.modules.googleplay.GooglePlayModule;
import com.draveno.di.modules.input.InputModule;
import com.draveno.di.modules.person.PersonModule;
import com.draveno.di.modules.position.PositionModule;
import com.draveno.di.modules.privatepro.PrivateProModule;
import com.draveno.di.modules.resource.ResourceModule;
import com.draveno.di.modules.user.UserModule;
import com.draveno.di.modules.vehicle.VehicleModule;
import com.draveno.domain.model.Association;
import com.draveno.domain.model.Person;
import com.draveno.domain.model.TaskResult;
import com.draveno.domain.model.TransportationEntity;
import com.draveno.exceptions.FragmentException;
import com.draveno.helpers.PreferencesHelper;
import com.draveno.services.EntityStatusSummary;
import com.draveno.services.InputTypeService;
import com.draveno.services.NetworkService;
import com.draveno.services.interactors.PersonInteractor;
import com.draveno.services.interactors.PositionInteractor;
import com.draveno.services.interactors.PrivateActivityManagementInteractor;
import com.draveno.services.interactors.VehicleInteractor;
import com.draveno.services.managers.InputManager;
import com.draveno.services.managers.PersonManager;
import com.draveno.services.managers.UserRoleManager;
import com.draveno.services.managers.VehicleManager;
import com.draveno.services.tasks.VehicleLightInfoAsyncTask;
import com.draveno.utils.TaskResultUtils;
import com.draveno.view.components.mask.LoadingMask;
import com.draveno.view.entities.AbstractEntityDetailsStatusFragment;
import com.draveno.view.vehicles.VehicleDetailActivity;
import com.draveno.webservices.dto.DetailedActivitySummaryDto;
import com.draveno.webservices.dto.DetailedPositionDTO;
import com.draveno.webservices.dto.InputDTO;
import com.draveno.webservices.dto.PersonDTO;
import com.draveno.webservices.dto.PrivateActivityDto;
import com.draveno.webservices.dto.TransportationEntityDTO;

import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class PersonDetailsStatusFragment extends AbstractEntityDetailsStatusFragment<Person> implements
        VehicleLightInfoAsyncTask.OnVehicleLightInfoTaskDone, EntityStatusSummary {

    @Inject
    PersonInteractor personInteractor;
    @Inject
    VehicleManager vehicleManager;
    @Inject
    InputManager inputManager;
    @Inject
    InputTypeService inputTypeService;
    @Inject
    PrivateActivityManagementInteractor privateActivityManagementInteractor;
    @Inject
    UserRoleManager userRoleManager;
    @Inject
    NetworkService networkService;
    @Inject
    VehicleInteractor vehicleInteractor;
    @Inject
    PositionInteractor positionInteractor;
    @Inject
    PreferencesHelper preferencesHelper;
    @Inject
    PersonManager personManager;

    // The id of the displayed person
    private Long selectedPersonId;

    /**
     * Id of the association being opened
     */
    private Long selectedAssociationId;
    /**
     * Name of the association being opened
     */
    private String selectedAssociationName;

    public static PersonDetailsStatusFragment newInstance(Long entityId, DateTime selectedDate) {
        PersonDetailsStatusFragment entityDetailsStatusFragment = new PersonDetailsStatusFragment();
        Bundle arguments = new Bundle();
        arguments.putLong("entityId", entityId);
        // The date is stored as a Serializable DateTime under the same key the map fragment uses
        // for a string.
        arguments.putSerializable("selectedDate", selectedDate);
        entityDetailsStatusFragment.setArguments(arguments);
        return entityDetailsStatusFragment;
    }

    @Override
    protected void prepareInjection() {
        ((TelefleetApplication) getActivity().getApplication()).getAppComponent()
                .personDetailStatusComponent(
                        new PersonModule(),
                        new VehicleModule(),
                        new UserModule(),
                        new PositionModule(),
                        new InputModule(),
                        new PrivateProModule(),
                        new ResourceModule(),
                        new GooglePlayModule(),
                        new AssociationModule())
                .inject(this);
    }

    @Override
    protected String getAllEntitiesSubHeader() {
        return getString(R.string.detail_entity_status_vehicles);
    }

    @Override
    protected String getNoEntitiesMessage() {
        return getString(R.string.detail_entity_status_no_unit_associated);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_activity_vehicles);
    }

    /**
     * Actions are enabled when the user has the person activity profile
     *
     * @return A boolean which allows actions for selected user
     */
    @Override
    protected boolean areActionsEnabled() {
        // The same profile check also stops onAssociationClick from opening vehicles.
        return userRoleManager.hasPersonActivityProfile();
    }

    /**
     * Goto asociated Vehicle Detail Activity
     *
     * @param associationId
     * @param associationName
     */
    @Override
    protected void onAssociationClick(Long associationId, String associationName) {
        // Users with the person activity profile only get a toast; no lookup or download is made
        // for them.
        if (userRoleManager.hasPersonActivityProfile()) {
            Toast.makeText(getContext(), R.string.detail_entity_status_can_not_see_vehicle, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // The local store is checked first, so a vehicle already stored opens without any network
        // use.
        TransportationEntity transportationEntity = vehicleManager.findUnique(associationId,
                false);// get the vehicle from db (if present)
        if (transportationEntity != null) {
            goToAssociationDetail(associationId, associationName);
        }
        else if (networkService.isConnectedFollowingPreferences()) {
            // Kept in fields because onVehicleLightInfoTaskDoneTaskSuccess takes no arguments and
            // reads the id and name from here.
            this.selectedAssociationId = associationId;
            this.selectedAssociationName = associationName;
            LoadingMask.newInstance(getContext()).show();
            // Each emitted DTO is stored with vehicleManager.add, an error goes to the failure
            // callback, and completion goes to the success callback, which looks the vehicle up
            // again. If the stream completes without storing it, that lookup finds nothing and the
            // can-not-see toast is shown.
            vehicleInteractor.getLightInfo(associationId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<TransportationEntityDTO>() {
                        @Override
                        public void call(TransportationEntityDTO transportationEntityDTO) {
                            vehicleManager.add(associationId, transportationEntityDTO);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            PersonDetailsStatusFragment.this.onVehicleLightInfoTaskDoneTaskFailed(TaskResultUtils.getTaskResult(throwable));
                        }
                    }, new Action0() {
                        @Override
                        public void call() {
                            onVehicleLightInfoTaskDoneTaskSuccess();
                        }
                    });
        } else { //No network & No vehicle detail
            // No stored vehicle and no usable network: only a message is shown and the mask is
            // never opened.
            networkService.displayNoConnectionMessage();
        }


    }

    /**
     * Get the Person whose id is in the arguments of the fragment
     *
     * @return
     */
    @Override
    protected Person getEntity() {
        // Besides loading the person, this assigns selectedPersonId, which downloadEntityDetails,
        // its subscribers and handlePrivateProGeneralMode all read.
        this.selectedPersonId = getArguments().getLong("entityId");
        return personManager.findUnique(selectedPersonId,true);
    }

    @Override
    protected void downloadEntityDetails() {
        // A null networkService skips every request and goes to the error dialog further down.
        if (networkService != null) {
            if (networkService.isConnectedFollowingPreferences()) {
                showProgressBar();
                // zip pairs the first item of each stream and emits nothing if either stream is
                // empty, so switchIfEmpty supplies an empty DetailedPositionDTO when no last
                // position arrives; without it the person info would never reach onNext. Person
                // info is asked for midnight of selectedDate, while the last position uses
                // selectedDate as it is.
                Observable.zip(
                                personInteractor.getInfo(selectedPersonId, selectedDate.withTimeAtStartOfDay()),
                                positionInteractor.getLastPosition(selectedPersonId, selectedDate)
                                .switchIfEmpty(Observable.just(new DetailedPositionDTO())
                                )
                                ,
                                new Func2<PersonDTO, DetailedPositionDTO, PersonDetailResponseContext>() {
                            @Override
                            public PersonDetailResponseContext call(PersonDTO personDTO, DetailedPositionDTO detailedPositionDTO) {
                                // Func2 can return only one value, so both results travel together
                                // in this holder.
                                PersonDetailResponseContext context = new PersonDetailResponseContext();
                                context.setDetailedPositionDTO(detailedPositionDTO);
                                context.setPersonDTO(personDTO);
                                return context;


                            }
                        })
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<PersonDetailResponseContext>() {
                            @Override
                            public void call(PersonDetailResponseContext personDetailResponseContext) {
                                PersonDTO personDTO = personDetailResponseContext.getPersonDTO();
                                // The person DTO is stored before the null check, so a null value
                                // is also passed to personManager.add; the summary is updated only
                                // when a DTO is present.
                                personManager.add(selectedPersonId, personDTO);
                                if (personDTO != null) {
                                    updateSummary(personDTO.getSummary());
                                }

                                // The inputs are derived from the position, which may be the empty
                                // placeholder from switchIfEmpty, and are stored under the
                                // person's id.
                                List<InputDTO> inputs = inputTypeService.convertPositionToInputs(personDetailResponseContext.getDetailedPositionDTO());

                                /**
                                 * We persist the inputs for the person
                                 */
                                inputManager.add(inputs, selectedPersonId);


                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // An error from either zipped stream ends the whole zip and lands
                                // here.
                                onPersonDetailsStatusTaskFailed(TaskResultUtils.getTaskResult(throwable));
                            }
                        }, new Action0() {
                            @Override
                            public void call() {
                                // In RxJava, onCompleted follows every onNext, so the person and
                                // inputs are already stored when the view is filled.
                                onPersonDetailsStatusTaskSuccess();
                            }
                        });
            } else {
                networkService.displayNoConnectionMessage();
            }
        } else {
            hideProgressBar();
            // The dialog cannot be cancelled, so the quit button is the only way out. Users with a
            // stored person activity profile return to PersonDetailActivity for the same entityId,
            // others go to PersonsActivity, and the current activity is finished in both cases.
            new android.app.AlertDialog.Builder(getActivity())
                    .setMessage(getActivity().getResources().getString(R.string.error))
                    .setPositiveButton(getActivity().getResources().getString(R.string.quit), (dialogInterface, i) -> {
                        if (preferencesHelper.storedHasPersonActivityProfile()) {
                            Intent intent = new Intent(getActivity(), PersonDetailActivity.class);
                            intent.putExtra("entityId",getArguments().getLong("entityId"));
                            startActivity(intent);
                        }
                        else {
                            startActivity(new Intent(getActivity(),PersonsActivity.class));
                        }
                        getActivity().finish();
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Try to get the state of the masterswitch if the user has the role (Private Pro role).
     * <p/>
     * Otherwise, just fill the view with the information contained in the current Person.
     */
    private void handlePrivateProGeneralMode() {
        // Filling the view waits for a download only when the user has the master-switch role and
        // the person has a driver association; in every other case it happens at once.
        if (userRoleManager.hasPrivateProMasterSwitchRole()) {
            final Association associationForPerson = associationManager.findDriver(selectedPersonId);
            if (associationForPerson == null) {
                fillView();
                hideProgressBar();
            } else {
                // The progress bar stays visible here, because fillView and hideProgressBar run in
                // onGetMasterSwitchMobileTaskSuccess.
                downloadMasterSwitchState(associationForPerson.getId());
            }
        } else {
            fillView();
            hideProgressBar();
        }
    }

    /**
     * Downloads the state of the masterswitch for the given association, then fills the view with the information
     * of
     * the dtos of the caller person.
     *
     * @param associationForDriverId
     */
    private void downloadMasterSwitchState(final Long associationForDriverId) {
        if (networkService.isConnectedFollowingPreferences()) {
            showProgressBar();
            privateActivityManagementInteractor.getState(associationForDriverId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<PrivateActivityDto>() {
                        @Override
                        public void call(PrivateActivityDto privateActivityDto) {
                            // The association is looked up by the DTO's entity id, not by
                            // associationForDriverId, and its private state is saved before
                            // onCompleted fills the view.
                            Association association = associationManager.findUnique(privateActivityDto.getEntityId());
                            associationManager.update(association.getId(), privateActivityDto.isPrivateState());
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            onGetMasterSwitchMobileTaskFailed(TaskResultUtils.getTaskResult(throwable));
                        }
                    }, new Action0() {
                        @Override
                        public void call() {
                            onGetMasterSwitchMobileTaskSuccess();
                        }
                    });
        } else {
            networkService.displayNoConnectionMessage();
        }
    }

    /**
     * When we finished to download the person informations
     */
    public void onPersonDetailsStatusTaskSuccess() {
        // A download can finish after the fragment has left its activity; in that case nothing is
        // filled.
        if (getActivity() == null) {
            return;
        }
        handlePrivateProGeneralMode();
    }

    /**
     * When the person informations could not be retrieved
     */
    public void onPersonDetailsStatusTaskFailed(TaskResult taskResult) {
        Toast.makeText(getContext(), taskResult.getResourceTextId(), Toast.LENGTH_SHORT).show();
        hideProgressBar();
    }

    /**
     * When we finished to download the masterswitch mobile state
     */
    public void onGetMasterSwitchMobileTaskSuccess() {
        // Same guard as onPersonDetailsStatusTaskSuccess, for a master-switch download that ends
        // after the fragment has left its activity.
        if (getActivity() == null) {
            return;
        }
        fillView();
        hideProgressBar();
    }

    /**
     * When the masterswitch could not be retrieved
     */
    public void onGetMasterSwitchMobileTaskFailed(TaskResult taskResult) {
        Toast.makeText(getContext(), taskResult.getResourceTextId(), Toast.LENGTH_SHORT).show();
        hideProgressBar();
    }

    /**
     * When We have loaded the vehicle informations
     */
    @Override
    public void onVehicleLightInfoTaskDoneTaskSuccess() {
        LoadingMask.newInstance(getContext()).hide();

        // The vehicle exists here only if the download's onNext stored it with vehicleManager.add.
        TransportationEntity transportationEntity = vehicleManager.findUnique(selectedAssociationId,
                false);
        if (transportationEntity != null) {
            goToAssociationDetail(selectedAssociationId, selectedAssociationName);
        } else {
            Toast.makeText(getContext(), R.string.detail_entity_status_can_not_see_vehicle, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * When the vehicle informations could not be retrieved
     */
    @Override
    public void onVehicleLightInfoTaskDoneTaskFailed(TaskResult taskResult) {
        LoadingMask.newInstance(getContext()).hide();
        Toast.makeText(getContext(), taskResult.getResourceTextId(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Goto the target Activity with the crirerias passed as params
     *
     * @param associationId   The id of the selected association
     * @param associationName The name of the selected association
     */
    private void goToAssociationDetail(Long associationId, String associationName) {
        // The inherited selectedDate goes along as an extra, so the vehicle screen opens on the
        // same day.
        Intent intent = new Intent(getActivity(), VehicleDetailActivity.class)
                .putExtra("entityId", associationId)
                .putExtra("entityName", associationName)
                .putExtra("selectedDate", selectedDate);
        startActivity(intent);
    }

    @Override
    public void updateSummary(final DetailedActivitySummaryDto summaryDto) {
        // Posted to the UI thread because this may be called from outside the main thread. It
        // needs an attached activity, so a download that ends after the user left changes nothing.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // fillActivity may throw FragmentException; inside the Runnable that is turned
                    // into a generic error toast.
                    fillActivity(summaryDto);
                } catch (FragmentException e) {
                    Toast.makeText(getContext(), R.string.error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Doesn't have an actionable icon
     */
    @Override
    protected void onActionClick(Long actionId) {

    }

    /**
     * Doesn't have a navigation
     */
    @Override
    protected boolean hasNavigationTo() {
        return false;
    }

    /**
     * Holds the two results of one zip emission. It is an inner class, so each instance is tied to
     * this fragment.
     */
    public class PersonDetailResponseContext {

        private PersonDTO personDTO;
        private DetailedPositionDTO detailedPositionDTO;

        public PersonDTO getPersonDTO() {
            return personDTO;
        }

        public void setPersonDTO(PersonDTO personDTO) {
            this.personDTO = personDTO;
        }

        public DetailedPositionDTO getDetailedPositionDTO() {
            return detailedPositionDTO;
        }

        public void setDetailedPositionDTO(DetailedPositionDTO detailedPositionDTO) {
            this.detailedPositionDTO = detailedPositionDTO;
        }
    }
}
