/*
 * Fills the person timeline tab from PersonManager. newInstance packs the person id and day into
 * the arguments; downloadEntityDetails fetches the person's info for that day on a new thread and
 * stores it in PersonManager, and on completion fillView redraws from the stored entity through
 * getEntity and findActivities. The manager is the state shared between the download and the
 * drawing, keyed by the "entityId" argument.
 */
package com.draveno.view.persons;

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
import com.draveno.domain.model.Person;
import com.draveno.domain.model.TaskResult;
import com.draveno.services.NetworkService;
import com.draveno.services.interactors.PersonInteractor;
import com.draveno.services.managers.PersonManager;
import com.draveno.utils.TaskResultUtils;
import com.draveno.view.entities.AbstractEntityDetailsTimelineFragment;
import com.draveno.webservices.dto.PersonDTO;

import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The timeline tab of a person: the person's activities of the selected day.
 */
public class PersonDetailsTimelineFragment extends AbstractEntityDetailsTimelineFragment<Person> {

    @Inject
    PersonManager personManager;
    @Inject
    PersonInteractor personInteractor;
    @Inject
    NetworkService networkService;

    /**
     * putLong takes a primitive, so a null entityId throws on unboxing; the date is stored as a
     * Serializable under "selectedDate".
     */
    public static PersonDetailsTimelineFragment newInstance(Long entityId, DateTime selectedDate) {
        PersonDetailsTimelineFragment fragment = new PersonDetailsTimelineFragment();
        Bundle arguments = new Bundle();
        arguments.putLong("entityId", entityId);
        arguments.putSerializable("selectedDate", selectedDate);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Uses the entity detail timeline component, built with a fresh set of modules on each call,
     * so getActivity() must be non-null here.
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
    protected Person getEntity() {
        // Returns whatever PersonManager holds for the argument id, so before a download completes
        // it reflects only data stored earlier.
        return personManager.findUnique(getArguments().getLong("entityId"), true);
    }

    @Override
    protected void downloadEntityDetails() {
        if (networkService.isConnectedFollowingPreferences()) {
            showProgressBar();
            final Long personId = getArguments().getLong("entityId");
            // Requests the start of the selected day: a selected time of 14:30 is sent as 00:00 of
            // the same date, in that date's time zone.
            personInteractor.getInfo(personId, selectedDate.withTimeAtStartOfDay())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<PersonDTO>() {
                        @Override
                        public void call(PersonDTO personDTO) {
                            // Only stores the person; the view is redrawn in the completion
                            // callback, after the item has been stored.
                            personManager.add(personId, personDTO);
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
            // Offline the progress bar is never shown, so there is nothing to hide.
            networkService.displayNoConnectionMessage();
        }
    }

    private void onDownloadSuccess() {
        // The answer can arrive after the fragment is detached; getActivity() is then null and the
        // view work is skipped.
        if (getActivity() == null) {
            return;
        }
        fillView();
        hideProgressBar();
    }

    /**
     * Shows the text of the TaskResult and hides the progress bar, leaving the earlier view
     * content in place.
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
        // Activities come from the stored person, so they change only after personManager.add has
        // run.
        return getEntity().getActivities();
    }

    @Override
    protected String getEntityType() {
        // Entity type key for persons; the vehicle timeline returns "UNIT" instead.
        return "PERSON";
    }
}
