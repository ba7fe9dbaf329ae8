/*
 * Fills a vehicle's status tab and lets the user open the persons associated with it. getEntity
 * records the vehicle id from the arguments and returns the stored vehicle; downloadEntityDetails
 * then requests the vehicle's day info and its last position together, stores the vehicle in
 * VehicleManager and the inputs derived from the position in InputManager, fills the activity
 * summary and, on completion, redraws the whole view. Clicking an association opens the person's
 * detail, first downloading its light info into PersonManager when it is not stored.
 */
package com.draveno.view.vehicles;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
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
import com.draveno.domain.model.TaskResult;
import com.draveno.domain.model.TransportationEntity;
import com.draveno.exceptions.FragmentException;
import com.draveno.services.InputTypeService;
import com.draveno.services.NetworkService;
import com.draveno.services.interactors.PersonInteractor;
import com.draveno.services.interactors.PositionInteractor;
import com.draveno.services.interactors.VehicleInteractor;
import com.draveno.services.managers.InputManager;
import com.draveno.services.managers.PersonManager;
import com.draveno.services.managers.VehicleManager;
import com.draveno.utils.TaskResultUtils;
import com.draveno.view.components.mask.LoadingMask;
import com.draveno.view.entities.AbstractEntityDetailsStatusFragment;
import com.draveno.view.persons.PersonDetailActivity;
import com.draveno.webservices.dto.DetailedPositionDTO;
import com.draveno.webservices.dto.PersonDTO;
import com.draveno.webservices.dto.TransportationEntityDTO;

import javax.inject.Inject;

import org.joda.time.DateTime;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Shows a vehicle's status: its activity summary, last position (with navigation to it), the
 * persons associated with it, its actions and inputs.
 */
public class VehicleDetailsStatusFragment extends AbstractEntityDetailsStatusFragment<TransportationEntity> {

    @Inject
    VehicleInteractor vehicleInteractor;
    @Inject
    VehicleManager vehicleManager;
    @Inject
    PersonInteractor personInteractor;
    @Inject
    PersonManager personManager;
    @Inject
    PositionInteractor positionInteractor;
    @Inject
    InputManager inputManager;
    @Inject
    InputTypeService inputTypeService;
    @Inject
    NetworkService networkService;

    /**
     * Set only in getEntity and read by downloadEntityDetails, so getEntity must have run before a
     * download starts or the id is still null.
     */
    private Long selectedVehicleId;

    /**
     * putLong takes a primitive, so a null entityId throws on unboxing; the date is stored as a
     * Serializable.
     */
    public static VehicleDetailsStatusFragment newInstance(Long entityId, DateTime selectedDate) {
        VehicleDetailsStatusFragment fragment = new VehicleDetailsStatusFragment();
        Bundle arguments = new Bundle();
        arguments.putLong("entityId", entityId);
        arguments.putSerializable("selectedDate", selectedDate);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Builds the vehicle status component with a fresh set of modules on each call, so an attached
     * activity is needed.
     */
    @Override
    protected void prepareInjection() {
        ((TelefleetApplication) getActivity().getApplication()).getAppComponent()
                .vehicleDetailStatusComponent(
                        new VehicleModule(),
                        new PersonModule(),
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
        return getString(R.string.detail_entity_status_persons);
    }

    @Override
    protected String getNoEntitiesMessage() {
        return getString(R.string.detail_entity_status_no_person_associated);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.detail_entity_status_passengers);
    }

    @Override
    protected boolean areActionsEnabled() {
        return true;
    }

    @Override
    protected TransportationEntity getEntity() {
        // Records the id as a side effect so the download and its callbacks can use it.
        this.selectedVehicleId = getArguments().getLong("entityId");
        return vehicleManager.findUnique(selectedVehicleId, true);
    }

    @Override
    protected void downloadEntityDetails() {
        if (networkService.isConnectedFollowingPreferences()) {
            showProgressBar();
            // zip pairs one item from each request, so nothing is stored until both have answered,
            // and an error in either goes to the error callback. The day info asks for the start
            // of the day while the last position gets selectedDate with its time. When no last
            // position is emitted, switchIfEmpty supplies an empty DetailedPositionDTO; without it
            // zip would complete with no pair and nothing would be stored.
            Observable.zip(
                    vehicleInteractor.getInfo(selectedVehicleId, selectedDate.withTimeAtStartOfDay()),
                    positionInteractor.getLastPosition(selectedVehicleId, selectedDate)
                            .switchIfEmpty(Observable.just(new DetailedPositionDTO())),
                    new Func2<TransportationEntityDTO, DetailedPositionDTO, Pair<TransportationEntityDTO, DetailedPositionDTO>>() {
                        @Override
                        public Pair<TransportationEntityDTO, DetailedPositionDTO> call(TransportationEntityDTO vehicleDTO, DetailedPositionDTO positionDTO) {
                            // In the android.util.Pair, first is the vehicle and second is the
                            // position.
                            return new Pair<>(vehicleDTO, positionDTO);
                        }
                    })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Pair<TransportationEntityDTO, DetailedPositionDTO>>() {
                        @Override
                        public void call(Pair<TransportationEntityDTO, DetailedPositionDTO> result) {
                            vehicleManager.add(selectedVehicleId, result.first);
                            // The inputs are derived from the position, which is the empty DTO
                            // when none was found.
                            inputManager.add(inputTypeService.convertPositionToInputs(result.second), selectedVehicleId);
                            try {
                                // A FragmentException from filling the summary only shows a
                                // generic error toast; the stream goes on, and completion still
                                // redraws the view.
                                fillActivity(result.first.getSummary());
                            } catch (FragmentException e) {
                                Toast.makeText(getContext(), R.string.error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            onVehicleDetailsStatusTaskFailed(TaskResultUtils.getTaskResult(throwable));
                        }
                    }, new Action0() {
                        @Override
                        public void call() {
                            onVehicleDetailsStatusTaskSuccess();
                        }
                    });
        } else {
            networkService.displayNoConnectionMessage();
        }
    }

    /**
     * Skips the view work when the fragment is detached by the time the answer arrives.
     */
    private void onVehicleDetailsStatusTaskSuccess() {
        if (getActivity() == null) {
            return;
        }
        fillView();
        hideProgressBar();
    }

    /**
     * Shows the text of the TaskResult and hides the progress bar, unless the fragment is already
     * detached.
     */
    private void onVehicleDetailsStatusTaskFailed(TaskResult taskResult) {
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getContext(), taskResult.getResourceTextId(), Toast.LENGTH_SHORT).show();
        hideProgressBar();
    }

    /**
     * Opens the associated person, downloading its light info first when it is not stored.
     */
    @Override
    protected void onAssociationClick(final Long associationId, final String associationName) {
        // A person already in the store opens at once, with no request.
        if (personManager.findUnique(associationId, false) != null) {
            goToAssociationDetail(associationId, associationName);
        } else if (networkService.isConnectedFollowingPreferences()) {
            LoadingMask.newInstance(getContext()).show();
            personInteractor.getLightInfo(associationId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<PersonDTO>() {
                        @Override
                        public void call(PersonDTO personDTO) {
                            // Only stores the person; whether to navigate is decided on
                            // completion.
                            personManager.add(associationId, personDTO);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            LoadingMask.newInstance(getContext()).hide();
                            Toast.makeText(getContext(), TaskResultUtils.getTaskResult(throwable).getResourceTextId(), Toast.LENGTH_SHORT).show();
                        }
                    }, new Action0() {
                        @Override
                        public void call() {
                            LoadingMask.newInstance(getContext()).hide();
                            // Looks the person up again because the download may complete without
                            // storing anything; in that case a toast says the person cannot be
                            // seen instead of navigating.
                            if (personManager.findUnique(associationId, false) != null) {
                                goToAssociationDetail(associationId, associationName);
                            } else {
                                Toast.makeText(getContext(), R.string.detail_entity_status_can_not_see_person, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            // Offline with the person not stored, only the no-connection message is shown.
            networkService.displayNoConnectionMessage();
        }
    }

    /**
     * Passes the selected date along so the person detail opens on the same day as this vehicle
     * view.
     */
    private void goToAssociationDetail(Long associationId, String associationName) {
        Intent intent = new Intent(getActivity(), PersonDetailActivity.class)
                .putExtra("entityId", associationId)
                .putExtra("entityName", associationName)
                .putExtra("selectedDate", selectedDate);
        startActivity(intent);
    }

    /**
     * Vehicle actions are shown, not run from here.
     */
    @Override
    protected void onActionClick(Long actionId) {
    }

    @Override
    protected boolean hasNavigationTo() {
        return true;
    }
}
