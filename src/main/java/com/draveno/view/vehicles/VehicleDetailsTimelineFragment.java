/*
 * Fills a vehicle's timeline tab from VehicleManager. newInstance stores the vehicle id and day in
 * the arguments; downloadEntityDetails fetches the vehicle's info for the start of that day on a
 * new thread, onNext stores it in VehicleManager, and the completion callback redraws through
 * fillView, which reads back via getEntity and findActivities. The manager holds the state between
 * the download and the drawing, keyed by the "entityId" argument.
 */
package com.draveno.view.vehicles;

import android.os.Bundle;
import android.widget.Toast;

import com.draveno.TelefleetApplication;
import com.draveno.di.modules.association.AssociationModule;
import com.draveno.di.modules.comment.CommentModule;
import com.draveno.di.modules.googleplay.GooglePlayModule;
import com.draveno.di.modules.person.PersonModule;
import com.draveno.di.modules.position.PositionModule;
import com.draveno.di.modules.privatepro.PrivateProModule;
import com.draveno.di.modules.resource.ResourceModule;
import com.draveno.di.modules.user.UserModule;
import com.draveno.di.modules.vehicle.VehicleModule;
import com.draveno.domain.model.DetailedActivity;
import com.draveno.domain.model.TransportationEntity;
import com.draveno.domain.model.TaskResult;
import com.draveno.services.NetworkService;
import com.draveno.services.interactors.VehicleInteractor;
import com.draveno.services.managers.VehicleManager;
import com.draveno.utils.TaskResultUtils;
import com.draveno.view.entities.AbstractEntityDetailsTimelineFragment;
import com.draveno.webservices.dto.TransportationEntityDTO;

import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The timeline tab of a vehicle: the vehicle's activities of the selected day.
 */
public class VehicleDetailsTimelineFragment extends AbstractEntityDetailsTimelineFragment<TransportationEntity> {

    @Inject
    VehicleManager vehicleManager;
    @Inject
    VehicleInteractor vehicleInteractor;
    @Inject
    NetworkService networkService;

    /**
     * putLong takes a primitive, so entityId must be non-null; the date is stored as a
     * Serializable under "selectedDate".
     */
    public static VehicleDetailsTimelineFragment newInstance(Long entityId, DateTime selectedDate) {
        VehicleDetailsTimelineFragment fragment = new VehicleDetailsTimelineFragment();
        Bundle arguments = new Bundle();
        arguments.putLong("entityId", entityId);
        arguments.putSerializable("selectedDate", selectedDate);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Builds the same entity detail timeline component as the person timeline, with fresh modules
     * on each call, so an attached activity is needed.
     */
    @Override
    protected void prepareInjection() {
        ((TelefleetApplication) getActivity().getApplication()).getAppComponent()
                .entityDetailTimelineComponent(
                        new PersonModule(),
                        new VehicleModule(),
                        new UserModule(),
                        new PositionModule(),
                        new PrivateProModule(),
                        new ResourceModule(),
                        new GooglePlayModule(),
                        new AssociationModule(),
                        new CommentModule())
                .inject(this);
    }

    @Override
    protected TransportationEntity getEntity() {
        // Returns the stored vehicle for the argument id; it holds new data only after a download
        // has stored it.
        return vehicleManager.findUnique(getArguments().getLong("entityId"), true);
    }

    @Override
    protected void downloadEntityDetails() {
        if (networkService.isConnectedFollowingPreferences()) {
            showProgressBar();
            // Final so the callbacks can capture it; the same id keys the stored vehicle.
            final Long vehicleId = getArguments().getLong("entityId");
            // Asks for the day at midnight: a selected time of 09:15 is sent as 00:00 of that
            // date.
            vehicleInteractor.getInfo(vehicleId, selectedDate.withTimeAtStartOfDay())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<TransportationEntityDTO>() {
                        @Override
                        public void call(TransportationEntityDTO transportationEntityDTO) {
                            // Only stores the vehicle; redrawing waits for the completion
                            // callback.
                            vehicleManager.add(vehicleId, transportationEntityDTO);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            onDownloadFailed(TaskResultUtils.getTaskResult(throwable));
                        }
                    }, new Action0() {
                        @Override
                        public void call() {
                            onDownloadSuccess();
                        }
                    });
        } else {
            // Offline no progress bar is shown and the current content stays.
            networkService.displayNoConnectionMessage();
        }
    }

    private void onDownloadSuccess() {
        // A detached fragment, whose getActivity() is null, skips fillView and the progress bar.
        if (getActivity() == null) {
            return;
        }
        fillView();
        hideProgressBar();
    }

    /**
     * Shows the text of the TaskResult and hides the progress bar, unless the fragment is
     * detached.
     */
    private void onDownloadFailed(TaskResult taskResult) {
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getContext(), taskResult.getResourceTextId(), Toast.LENGTH_SHORT).show();
        hideProgressBar();
    }

    @Override
    protected List<DetailedActivity> findActivities() {
        // Read from the stored vehicle, so fillView after the add sees the downloaded activities.
        return getEntity().getActivities();
    }

    @Override
    protected String getEntityType() {
        // Entity type key for vehicles; the person timeline returns "PERSON".
        return "UNIT";
    }
}
