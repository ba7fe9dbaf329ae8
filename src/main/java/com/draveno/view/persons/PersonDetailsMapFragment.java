/*
 * Displays one person's positions for a single day on the map inherited from
 * EntityDetailsMapFragment. newInstance packs the entity id, the tab flag, and an optional
 * activity and date into the fragment arguments. initComponent casts the loaded entity to Person,
 * picks the day from those arguments and starts a position request through SmartPositionService,
 * handing this fragment over as the PositionsAsyncTask.OnPositionsTaskDone listener. The success
 * callback clears the map and calls refreshMap, and getPositionsActivities reads the stored
 * activities for the chosen day. A LoadingMask is shown before each request and hidden in both
 * callbacks.
 */
package com.draveno.view.persons;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.draveno.R;
import com.draveno.TelefleetApplication;
import com.draveno.di.modules.googleplay.GooglePlayModule;
import com.draveno.di.modules.person.PersonModule;
import com.draveno.di.modules.position.PositionModule;
import com.draveno.di.modules.user.UserModule;
import com.draveno.domain.model.AbstractBaseEntity;
import com.draveno.domain.model.DetailedActivity;
import com.draveno.domain.model.Person;
import com.draveno.domain.model.PositionActivity;
import com.draveno.domain.model.TaskResult;
import com.draveno.exceptions.FragmentException;
import com.draveno.exceptions.SmartTrackingConfigurationException;
import com.draveno.services.NetworkService;
import com.draveno.services.SmartPositionService;
import com.draveno.services.managers.PersonManager;
import com.draveno.services.managers.PositionActivityManager;
import com.draveno.services.tasks.PositionsAsyncTask;
import com.draveno.view.components.dialog.SmartTrackingWarningDialog;
import com.draveno.view.components.mask.LoadingMask;
import com.draveno.view.entities.EntityDetailsMapFragment;

import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;

public class PersonDetailsMapFragment extends EntityDetailsMapFragment implements PositionsAsyncTask.OnPositionsTaskDone {

    /**
     * Id of the refresh menu item, which onPrepareOptionsMenu hides when the fragment was opened
     * on tab 1.
     */
    private static final int MENU_MAP_REFRESH = R.id.entities_map_refresh;

    @Inject
    SmartPositionService smartPositionService;
    @Inject
    PositionActivityManager positionActivityManager;
    @Inject
    PersonManager personManager;
    @Inject
    NetworkService networkService;


    private Person person;

    /**
     * Midnight of the day being shown; queries and requests span from this value to the same time
     * one day later.
     */
    private DateTime dateForPositions;

    public static PersonDetailsMapFragment newInstance(Long entityId, DetailedActivity selectedActivity, DateTime selectedDate, int selectedTab) {

        PersonDetailsMapFragment entityDetailsMapFragment = new PersonDetailsMapFragment();
        Bundle arguments = new Bundle();

        // These keys are read back later: "argFlag" by onPrepareOptionsMenu and "selectedDate" by
        // getFragmentArguments.
        arguments.putLong("entityId", entityId);

        arguments.putInt("argFlag", selectedTab);

        if (selectedActivity != null) {
            arguments.putSerializable("selectedActivity", selectedActivity);
        }

        if (selectedDate != null) {
            // Stored as its ISO string, which getFragmentArguments turns back into a DateTime; a
            // null date leaves the key absent, so the person's GPS date or today is used instead.
            arguments.putString("selectedDate", selectedDate.toString());
        }

        entityDetailsMapFragment.setArguments(arguments);
        return entityDetailsMapFragment;
    }

    @Override
    protected void prepareInjection() {
        ((TelefleetApplication) getActivity().getApplication()).getAppComponent()
                .personDetailComponent(new PersonModule(), new GooglePlayModule(), new UserModule(),new PositionModule())
                .inject(this);
    }

    /**
     * Initialize the component
     *
     * @throws FragmentException
     */
    @Override
    protected void initComponent() throws FragmentException {
        super.initComponent();
        // Assumes the inherited entity is a Person. getFragmentArguments may read person, so this
        // assignment has to come before it.
        this.person = (Person) entity;

        getFragmentArguments();
        retrievePositions(dateForPositions);
    }


    /**
     * Chooses the day in this order: the selectedDate argument, then the person's last GPS date,
     * then now, and always truncates it to the start of that day. Example: a GPS date at 14:30
     * becomes 00:00 of that day, and getPositionsActivities then asks for 00:00 to 00:00 of the
     * next day.
     */
    private void getFragmentArguments() {

        if (bundle.get("selectedDate") != null) {
            dateForPositions = new DateTime(bundle.get("selectedDate")).withTimeAtStartOfDay();
        } else {
            if (person.getDetails().getGpsDate() != null) {
                dateForPositions = person.getDetails().getGpsDate();
            } else {
                dateForPositions = DateTime.now();
            }
            dateForPositions = dateForPositions.withTimeAtStartOfDay();
        }
    }

    @Override
    public List<PositionActivity> getPositionsActivities() {
        DateTime dateFrom = dateForPositions;
        DateTime dateTo = dateForPositions.plusDays(1);
        // The entity type is passed as the literal "PERSON", the same value used in both position
        // requests.
        return positionActivityManager.find(person.getId(), dateFrom, dateTo, "PERSON");
    }

    @Override
    public AbstractBaseEntity findEntity(Long id) {
        return personManager.findUnique(id, false);
    }

    public void retrievePositions(DateTime dateForPositions) {

        // The day is stored before the checks, so it is kept even when no request is sent, and
        // getLastPositions reuses it later.
        this.dateForPositions = dateForPositions;

        // Requests are sent only when the is_tablet resource is true and the network is usable
        // according to the user's preferences.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            if (networkService.isConnectedFollowingPreferences()) {
                LoadingMask.newInstance(getContext()).show();
                try {
                    smartPositionService.isSmartTrackingProperlyConfigured(getActivity(), this, person.getId(),
                            this.dateForPositions, this.dateForPositions.plusDays(1),
                            "PERSON");
                } catch (SmartTrackingConfigurationException e) {
                    // When the smart tracking check throws, a warning dialog receives the same
                    // listener, person id, entity type and start day that the check was given.
                    SmartTrackingWarningDialog.initService()
                            .withActivity(getActivity())
                            .withOnPositionsTaskDone(this)
                            .withEntityId(person.getId())
                            .withEntityValue("PERSON")
                            .withDateFrom(this.dateForPositions)
                            .build()
                            .showSmartTrackingDialog();
                }

            } else {
                // Hides any mask still showing before telling the user there is no connection.
                LoadingMask.newInstance(getContext()).hide();
                Toast.makeText(getActivity(), R.string.error_no_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPositionsTaskSuccess() {
        // GoogleMap.clear removes all markers and shapes, so nothing drawn for an earlier request
        // stays on the map before refreshMap draws again.
        googleMap.clear();
        refreshMap();
        LoadingMask.newInstance(getContext()).hide();
    }

    @Override
    public void onPositionsTaskFailed(TaskResult taskResult) {
        Toast.makeText(getContext(), taskResult.getResourceTextId(), Toast.LENGTH_SHORT).show();
        LoadingMask.newInstance(getContext()).hide();
    }

    /**
     * Get Last Position
     */
    protected void getLastPositions() {
        // Unlike retrievePositions, this path is not limited to tablets and keeps the current
        // dateForPositions.
        if (networkService.isConnectedFollowingPreferences()) {
            LoadingMask.newInstance(getContext()).show();
            try {
                smartPositionService.isSmartTrackingProperlyConfigured(
                        getActivity(),
                        this,
                        person.getId(),
                        dateForPositions.withTimeAtStartOfDay(),
                        dateForPositions.plusDays(1).withTimeAtStartOfDay(),
                        "PERSON");
            } catch (SmartTrackingConfigurationException e) {
                SmartTrackingWarningDialog.initService()
                        .withActivity(getActivity())
                        .withOnPositionsTaskDone(this)
                        .withEntityId(person.getId())
                        .withEntityValue("PERSON")
                        .withDateFrom(dateForPositions.withTimeAtStartOfDay())
                        .build()
                        .showSmartTrackingDialog();
            }
        } else {
            Toast.makeText(getActivity(), R.string.error_no_connection, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onRefreshClick() {
        getLastPositions();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem menuItem = menu.findItem(MENU_MAP_REFRESH);

        // argFlag is the selectedTab given to newInstance; on tab 1 the refresh item is both
        // hidden and disabled, and a menu without that item is left alone.
        if (bundle.getInt("argFlag") == 1 && menuItem != null) {
            menuItem.setVisible(false);
            menuItem.setEnabled(false);
        }
    }
}
