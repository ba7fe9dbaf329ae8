/*
 * Shows one vehicle's positions for a single day on the map inherited from
 * EntityDetailsMapFragment. The arguments built by newInstance pick the vehicle and the day.
 * initComponent then resolves the day and starts a fetch through SmartPositionService, passing
 * this fragment as the callback. On success the map is cleared and refreshed, and
 * getPositionsActivities supplies the stored positions for the same one-day window. A loading mask
 * is shown before each fetch and hidden by the callbacks.
 */
package com.draveno.view.vehicles;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.draveno.R;
import com.draveno.TelefleetApplication;
import com.draveno.di.modules.googleplay.GooglePlayModule;
import com.draveno.di.modules.position.PositionModule;
import com.draveno.di.modules.user.UserModule;
import com.draveno.di.modules.vehicle.VehicleModule;
import com.draveno.domain.model.AbstractBaseEntity;
import com.draveno.domain.model.DetailedActivity;
import com.draveno.domain.model.PositionActivity;
import com.draveno.domain.model.TaskResult;
import com.draveno.domain.model.TransportationEntity;
import com.draveno.exceptions.FragmentException;
import com.draveno.exceptions.SmartTrackingConfigurationException;
import com.draveno.services.NetworkService;
import com.draveno.services.SmartPositionService;
import com.draveno.services.managers.PositionActivityManager;
import com.draveno.services.managers.VehicleManager;
import com.draveno.services.tasks.PositionsAsyncTask;
import com.draveno.view.components.dialog.SmartTrackingWarningDialog;
import com.draveno.view.components.mask.LoadingMask;
import com.draveno.view.entities.EntityDetailsMapFragment;

import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;

public class VehicleDetailsMapFragment extends EntityDetailsMapFragment implements PositionsAsyncTask.OnPositionsTaskDone {
    private static final String TAG = "VehicleDetailsMapFragment";
    private static final int MENU_MAP_REFRESH = R.id.entities_map_refresh;

    @Inject
    VehicleManager vehicleManager;

    @Inject
    NetworkService networkService;

    @Inject
    SmartPositionService smartPositionService;

    @Inject
    PositionActivityManager positionActivityManager;

    private TransportationEntity vehicle;
    /**
     * Start of the day whose positions are shown; every query covers it up to the same time on the
     * next day.
     */
    private DateTime dateForPositions;

    public VehicleDetailsMapFragment() {
        // Empty constructor required for fragment subclasses
    }

    public static VehicleDetailsMapFragment newInstance(Long entityId, DetailedActivity selectedActivity, DateTime selectedDate, int argFlag) {

        VehicleDetailsMapFragment fragment = new VehicleDetailsMapFragment();

        Bundle bundle = new Bundle();
        // Stored as Serializable so a null id fits; an absent activity or date is simply left out
        // of the bundle, and initComponent checks for that.
        bundle.putSerializable("entityId", entityId);
        bundle.putInt("argFlag", argFlag);

        if (selectedActivity != null)
            bundle.putSerializable("selectedActivity", selectedActivity);

        if (selectedDate != null)
            bundle.putString("selectedDate", selectedDate.toString());

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void prepareInjection() {
        TelefleetApplication app = (TelefleetApplication) getActivity().getApplication();
        app.getAppComponent().vehicleDetailComponent(new VehicleModule(), new GooglePlayModule(), new UserModule(), new PositionModule()).inject(this);
    }

    @Override
    protected void initComponent() throws FragmentException {
        super.initComponent();
        vehicle = (TransportationEntity) entity;
        if (bundle.get("selectedDate") != null) {
            // Any time of day is cut back to midnight, so 14:30 becomes 00:00 of the same day and
            // the window runs from midnight to midnight.
            dateForPositions = new DateTime(bundle.get("selectedDate")).withTimeAtStartOfDay();
        } else {
            // Without a date argument, the vehicle's last GPS fix picks the day, falling back to
            // today.
            if (vehicle.getDetails().getGpsDate() != null)
                dateForPositions = vehicle.getDetails().getGpsDate();
            else
                dateForPositions = DateTime.now();
            dateForPositions = dateForPositions.withTimeAtStartOfDay();
        }

        retrievePositions(dateForPositions);
    }


    @Override
    public List<PositionActivity> getPositionsActivities() {
        // The upper bound is exactly one day after the start, matching the window used for the
        // fetch.
        DateTime dateTo = dateForPositions.plusDays(1);
        return positionActivityManager.find(vehicle.getId(), dateForPositions, dateTo, "UNIT");
    }

    @Override
    public AbstractBaseEntity findEntity(Long selectedEntityId) {
        // Passes true as the second argument, unlike the activity's lookup, which passes false.
        return vehicleManager.findUnique(selectedEntityId, true);
    }


    public void retrievePositions(DateTime date) {
        this.dateForPositions = date;
        // On devices where is_tablet is false, this method does nothing beyond recording the date.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            if (networkService.isConnectedFollowingPreferences()) {
                LoadingMask.newInstance(getActivity()).show();
                try {
                    // The service gets this fragment as the callback, so the mask shown above is
                    // hidden by onPositionsTaskSuccess or onPositionsTaskFailed.
                    smartPositionService.isSmartTrackingProperlyConfigured(getActivity(), this, vehicle.getId(), dateForPositions, dateForPositions.plusDays(1), "UNIT");
                } catch (SmartTrackingConfigurationException e) {
                    // When smart tracking is not set up, the warning dialog gets the same entity,
                    // type, start date and callback.
                    SmartTrackingWarningDialog.initService().withActivity(getActivity()).withOnPositionsTaskDone(this).withEntityId(vehicle.getId()).withEntityValue("UNIT").withDateFrom(dateForPositions).build().showSmartTrackingDialog();
                }

            } else {
                LoadingMask.newInstance(getActivity()).hide();
                Toast.makeText(getActivity(), R.string.error_no_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPositionsTaskSuccess() {
        // Clearing first removes the markers and lines drawn for the previous fetch before the
        // refresh.
        googleMap.clear();
        refreshMap();
        LoadingMask.newInstance(getContext()).hide();
    }

    @Override
    public void onPositionsTaskFailed(TaskResult result) {
        Toast.makeText(getContext(), result.getResourceTextId(), Toast.LENGTH_SHORT).show();
        LoadingMask.newInstance(getContext()).hide();
    }

    /**
     * Runs the same fetch as retrievePositions, but with no tablet check. It also truncates both
     * bounds to midnight again in case dateForPositions carries a time.
     */
    protected void getLastPositions() {
        if (networkService.isConnectedFollowingPreferences()) {
            LoadingMask.newInstance(getContext()).show();
            try {
                smartPositionService.isSmartTrackingProperlyConfigured(getActivity(), this, vehicle.getId(), dateForPositions.withTimeAtStartOfDay(), dateForPositions.plusDays(1).withTimeAtStartOfDay(), "UNIT");
            } catch (SmartTrackingConfigurationException e) {
                SmartTrackingWarningDialog.initService().withActivity(getActivity()).withOnPositionsTaskDone(this).withEntityId(vehicle.getId()).withEntityValue("UNIT").withDateFrom(dateForPositions.withTimeAtStartOfDay()).build().showSmartTrackingDialog();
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

        MenuItem mapRefresh = menu.findItem(MENU_MAP_REFRESH);

        // An argFlag of 1 hides and disables the refresh item; the null check covers menus that
        // lack that item.
        if (bundle.getInt("argFlag") == 1 && mapRefresh != null) {
            mapRefresh.setVisible(false);
            mapRefresh.setEnabled(false);
        }
    }

}
