/*
 * Base fragment for an entity's status tab. It binds the views of one layout once. Each time the
 * base class hands it a selected entity, it rebuilds the last-position card, the driver and
 * passenger lists, the actions and the inputs. A separate call fills a summary of durations,
 * distance and consumption from a summary DTO. The hosting activity must implement
 * EntityDetailsStatusCallback, which onAttach enforces and which the fragment uses to request
 * refreshes, recolor the status header and toggle the master switch. Subclasses supply the texts,
 * the action and navigation gates and the click handling, and getView must run before
 * initComponent and fillView because both read the view fields it assigns.
 */
package com.draveno.view.entities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.draveno.R;
import com.draveno.domain.model.AbstractBaseEntity;
import com.draveno.domain.model.Action;
import com.draveno.domain.model.ActionType;
import com.draveno.domain.model.Association;
import com.draveno.domain.model.DrivingStatus;
import com.draveno.domain.model.EntityStatusType;
import com.draveno.domain.model.Input;
import com.draveno.domain.model.Position;
import com.draveno.exceptions.FragmentException;
import com.draveno.helpers.PreferencesHelper;
import com.draveno.helpers.StateHelper;
import com.draveno.services.ResourcesHandlerService;
import com.draveno.services.managers.AssociationManager;
import com.draveno.services.managers.UserRoleManager;
import com.draveno.utils.DateUtils;
import com.draveno.webservices.dto.DetailedActivitySummaryDto;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

/**
 * This class is used as abstract class for all entities details fragments related to the status tab
 *
 * @param <T> the template type for the entity
 */
public abstract class AbstractEntityDetailsStatusFragment<T extends AbstractBaseEntity>
        extends AbstractEntityDetailsFragment<T> {

    /**
     * Helpers
     */
    @Inject
    StateHelper stateHelper;

    /**
     * Maps an association status to the colour of its status badge in both the driver and
     * passenger lists.
     */
    @Inject
    ResourcesHandlerService resourcesHandlerService;

    /**
     * Role checks decide whether fillView looks up the driver and master switch state, and which
     * action path fillActions takes.
     */
    @Inject
    UserRoleManager userRoleManager;

    /**
     * Used in fillView to find the driver association from the selected entity's id.
     */
    @Inject
    protected AssociationManager associationManager;

    /**
     * Supplies the navigation mode appended to the navigation URI.
     */
    @Inject
    PreferencesHelper preferencesHelper;

    /**
     * Callback
     */
    private EntityDetailsStatusCallback entityStatusCallback;

    /**
     * Values
     */
    private int totalKm = 0;
    /**
     * Summary values are rebuilt on every fillActivity call: initializeSummaryData resets them,
     * then only positive DTO values overwrite them. totalKm holds whole units after dividing by
     * 1000, and the duration strings are hours:minutes text.
     */
    private double totalConsumption = 0;
    private String drivingDuration;
    private String stopDuration;
    private String standByDuration;
    /**
     * Master switch state of the driver association. fillLastKnownPosition reads it to hide the
     * position, and the master switch row reads it to send the opposite value. It is only updated
     * when a driver is found.
     */
    private boolean isMasterSwitchEnabled = false;
    /**
     * Driver association found in fillView. The master switch row is only added when it is
     * non-null, and its id is sent when that row is clicked.
     */
    private Association driver;

    /**
     * The navigation button is shown only when a position with coordinates is displayed and
     * hasNavigationTo returns true.
     */
    Button navigationToButton;
    Toolbar navigationToToolbar;
    View navigationToSeparator;
    /**
     * Android UI components
     */
    LinearLayout mainLinearLayout;
    LinearLayout drivingDurationActivityLinearLayout;
    LinearLayout stoppedDurationActivityLinearLayout;
    LinearLayout standByDurationActivityLinearLayout;
    LinearLayout totalKmActivityLinearLayout;
    LinearLayout consumptionActivityLinearLayout;
    TextView lastPositionAddressTextView;
    TextView lastPositionGpsDateDateValueTextView;
    TextView lastPositionGpsDateTimeValueTextView;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView allEntitiesSubHeaderTextView;
    TextView noUnitsTextView;
    LinearLayout allEntitiesLinearLayout;
    LinearLayout actionsMainLinearLayout;
    TextView noActionsTextView;
    LinearLayout allActionsLinearLayout;
    LinearLayout inputsMainLinearLayout;
    TextView noInputsTextView;
    LinearLayout allInputsLinearLayout;
    CardView cardAction;
    CardView cardLastPosition;
    /**
     * Centred spinner used for loads that are not started by a swipe refresh.
     */
    ProgressBar progressBar;
    LinearLayout passengerAllUnitLayout;
    LinearLayout passengerLayout;
    TextView passengerNoUnitTextView;
    TextView passengerSubHeaderTextView;
    /**
     * The driver and passenger cards are shown or hidden on each fill depending on how many
     * associations the entity has and their driving status.
     */
    CardView driverCardView;
    CardView passengersCardView;

    /**
     * Override Methods
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement the callback. A ClassCastException is rethrown with
            // a clearer message, so attaching to any other activity fails at once instead of at
            // the first callback.
            entityStatusCallback = (EntityDetailsStatusCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement EntityDetailsStatusCallback");
        }
    }

    @Override
    protected View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the status layout without attaching it, since the caller attaches the returned
        // root. Every field below is looked up once here and reused by later fills; an id absent
        // from this layout leaves its field null.
        View rootView = inflater.inflate(R.layout.fragment_entity_details_status, container, false);

        /** Main linear layout */
        mainLinearLayout = (LinearLayout) rootView.findViewById(R.id.entity_details_status_main_linear_layout);

        /** Swipe Refresh Layout */
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.entity_details_status_swipe_refresh_layout);

        cardAction = (CardView) rootView.findViewById(R.id.card_action);
        cardLastPosition = (CardView) rootView.findViewById(R.id.card_last_position);

        navigationToButton = (Button) rootView.findViewById(R.id.act_vehicle_navigation_to_button);
        navigationToSeparator = rootView.findViewById(R.id.act_vehicle_navigation_to_separator);
        navigationToToolbar = (Toolbar) rootView.findViewById(R.id.act_vehicle_navigation_to_toolbar);
        /** Activity */
        drivingDurationActivityLinearLayout = (LinearLayout) rootView.findViewById(R.id.entity_details_status_driving_duration_activity);
        stoppedDurationActivityLinearLayout = (LinearLayout) rootView.findViewById(R.id.entity_details_status_stopped_duration_activity);
        standByDurationActivityLinearLayout = (LinearLayout) rootView.findViewById(R.id.entity_details_status_stand_by_duration_activity);
        totalKmActivityLinearLayout = (LinearLayout) rootView.findViewById(R.id.entity_details_status_total_km_activity);
        consumptionActivityLinearLayout = (LinearLayout) rootView.findViewById(R.id.entity_details_status_consumption_activity);

        /** Last position */
        lastPositionAddressTextView = (TextView) rootView.findViewById(R.id.entity_details_status_last_position_address_text_view);
        lastPositionGpsDateDateValueTextView = (TextView) rootView.findViewById(R.id.entity_details_status_last_position_gps_date_date_text_view);
        lastPositionGpsDateTimeValueTextView = (TextView) rootView.findViewById(R.id.entity_details_status_last_position_gps_date_time_text_view);

        /** Units */
        allEntitiesSubHeaderTextView = (TextView) rootView.findViewById(R.id.entity_details_status_units_sub_header_text_view);
        noUnitsTextView = (TextView) rootView.findViewById(R.id.entity_details_status_no_units_text_view);
        allEntitiesLinearLayout = (LinearLayout) rootView.findViewById(R.id.entity_details_status_all_units_layout);

        /** Actions */
        actionsMainLinearLayout = (LinearLayout) rootView.findViewById(R.id.entity_details_status_actions_layout);
        noActionsTextView = (TextView) rootView.findViewById(R.id.entity_details_status_no_actions_text_view);
        allActionsLinearLayout = (LinearLayout) rootView.findViewById(R.id.entity_details_status_all_actions_layout);

        /** Inputs */
        inputsMainLinearLayout = (LinearLayout) rootView.findViewById(R.id.entity_details_status_inputs_layout);
        noInputsTextView = (TextView) rootView.findViewById(R.id.entity_details_status_no_inputs_text_view);
        allInputsLinearLayout = (LinearLayout) rootView.findViewById(R.id.entity_details_status_all_inputs_layout);

        /** Progress Bar */
        progressBar = (ProgressBar) rootView.findViewById(R.id.entity_details_status_progress_bar);

        driverCardView = (CardView) rootView.findViewById(R.id.driver_card_view);
        passengersCardView = (CardView) rootView.findViewById(R.id.passenger_card_view);

        /** Passenger Unit */
        passengerLayout = (LinearLayout) rootView.findViewById(R.id.entity_details_status_units_passenger_layout);
        passengerSubHeaderTextView = (TextView) rootView.findViewById(R.id.entity_details_status_units_passenger_sub_header_text_view);
        passengerNoUnitTextView = (TextView) rootView.findViewById(R.id.entity_details_status_passenger_no_units_text_view);
        passengerAllUnitLayout = (LinearLayout) rootView.findViewById(R.id.entity_details_status_passenger_all_units_layout);

        return rootView;
    }

    @Override
    protected void initComponent() throws FragmentException {
        // Runs after getView has bound the views, because the sub header and the swipe layout are
        // used directly.
        super.initComponent();

        /** Set layout values */
        allEntitiesSubHeaderTextView.setText(getAllEntitiesSubHeader());

        /** Swipe Refresh */
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_dark_color, R.color.refresh_light_color,
                R.color.refresh_dark_color, R.color.refresh_light_color);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull asks the host to reload for the currently selected date. The swipe
                // spinner keeps running until hideProgressBar stops it.
                entityStatusCallback.refreshDetail(selectedDate);
            }
        });

        //
        // Navigation To button event.
        //
        navigationToButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new helper is built per click, so the position is read from selectedEntity at
                // click time, not when the listener was set.
                NavigateToService navigateToService = new NavigateToService();
                navigateToService.go();
            }
        });
    }

    /**
     * Methods
     */
    protected abstract String getAllEntitiesSubHeader();

    /**
     * Text for the driver card when no driving association exists; fillAssociatedEntities sets it
     * on every fill.
     */
    protected abstract String getNoEntitiesMessage();

    /**
     * This method allows to define if the actions can be displayed or not
     *
     * @return True if the actions can be displayed, False otherwise
     */
    protected abstract boolean areActionsEnabled();

    /**
     * Receives the id from the clicked row's tag and the name found by searching the entity's
     * current associations. The name is null if no association has that id.
     */
    protected abstract void onAssociationClick(final Long associationId, final String associationName);

    /**
     * Called only for enabled actions whose id maps to a known ActionType, and it receives that
     * id.
     */
    protected abstract void onActionClick(final Long actionId);

    /**
     * Used when the entity has exactly one association and that association is not a passenger.
     */
    protected void hidePassengersCardView() {
        passengersCardView.setVisibility(View.GONE);
    }

    /**
     * Used when the only association is a passenger. fillAssociatedEntities makes the card visible
     * again on a later fill.
     */
    protected void hideDriversCardView() {
        driverCardView.setVisibility(View.GONE);
    }

    /**
     * Used as the passenger card header only in the single-passenger case.
     */
    protected abstract String getTitle();

    /**
     * Ends both kinds of loading indicator. The null checks let it run before the views are bound.
     */
    protected void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * During a swipe refresh its own spinner is already showing, so the centred progress bar stays
     * hidden to avoid two indicators.
     */
    protected void showProgressBar() {
        if (!swipeRefreshLayout.isRefreshing()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void hideView() {
        // During a swipe refresh the content stays visible under the spinner. It is hidden only
        // for other loads, and only once the fragment has a view.
        if (getView() != null && !swipeRefreshLayout.isRefreshing()) {
            mainLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * This methods is used to fill the UI from selected entity, set by the
     * fill Data method from the AbstractEntityDetailsFragment.
     */
    @Override
    protected void fillView() {

        // Set the date
        stateHelper.setCalendarDateEntity(selectedDate.withTimeAtStartOfDay());

        // Get the selected entity
        selectedEntity = getEntity();


        // If it's a driver, get the corresponding association
        if (userRoleManager.hasPrivateProMasterSwitchRole()) {
            // Runs only under the master switch role, using the entity id to find the driver
            // association. When none is found, neither the switch field nor the header colour is
            // touched.
            driver = associationManager.findDriver(selectedEntity.getId());
            if (driver != null) {
                isMasterSwitchEnabled = driver.isMasterSwitchActivated();

                // The header turns grey while the master switch is active and uses the primary
                // colour otherwise.
                int colorId = isMasterSwitchEnabled ? R.color.gray_middle : R.color.colorPrimary;
                entityStatusCallback.changeStatusColor(colorId);
            }
        }


        // Must follow the driver lookup, since it reads isMasterSwitchEnabled.
        fillLastKnownPosition();

        // With several associations both cards are filled, each with only its own driving status.
        // For example, one driver and two passengers give one row in the driver card and two in
        // the passenger card.
        if (selectedEntity.getAssociations().size() > 1) {
            fillAssociatedEntities();
            fillPassengersAssociatedEntities();

        } else if (selectedEntity.getAssociations().size() == 0) {
            // With no associations both cards are shown with their empty messages.
            fillAssociatedEntities();
            fillPassengersAssociatedEntities();

        } else if (selectedEntity.getAssociations().get(0).getDrivingStatus() == DrivingStatus.PASSENGER) {
            // With exactly one association that is a passenger, the passenger card gets the
            // subclass title and the driver card is hidden.
            passengerSubHeaderTextView.setText(getTitle());
            fillPassengersAssociatedEntities();
            hideDriversCardView();
        } else {
            // With exactly one association of any other status, only the driver card is shown. Its
            // filter keeps only DRIVER entries, so any other status shows the empty message.
            fillAssociatedEntities();
            hidePassengersCardView();
        }
        // Actions come after the driver lookup because the master switch path reads driver and
        // isMasterSwitchEnabled.
        fillActions();
        fillInputs();

        // The content is revealed only after every section has been rebuilt.
        mainLinearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * This methods is here to specify the implementation for the activity associated to the entity.
     */
    protected void fillActivity(DetailedActivitySummaryDto recapDetailed) throws FragmentException {

        // Resets all summary values first, so values from an earlier call do not survive when the
        // new DTO is null or lacks them.
        initializeSummaryData();

        try {
            /** Computing summary data */
            computeAndBuildSummaryData(recapDetailed);

        } catch (IllegalArgumentException e) {
            // Formatting errors are rethrown as FragmentException, and the containers are not
            // updated for this call.
            throw new FragmentException(e);
        }

        /** Driving duration */
        buildActivityContainer(drivingDurationActivityLinearLayout,
                ContextCompat.getColor(getContext(), R.color.entity_status_green),
                ContextCompat.getDrawable(getContext(), R.drawable.timeline_driving_duration),
                drivingDuration,
                null);

        /** Stop duration */
        buildActivityContainer(stoppedDurationActivityLinearLayout,
                ContextCompat.getColor(getContext(), R.color.entity_status_red),
                ContextCompat.getDrawable(getContext(), R.drawable.timeline_stopped_duration),
                stopDuration,
                null);

        /** Stand by duration */
        buildActivityContainer(standByDurationActivityLinearLayout,
                ContextCompat.getColor(getContext(), R.color.entity_status_orange),
                ContextCompat.getDrawable(getContext(), R.drawable.timeline_stand_by_duration),
                standByDuration,
                null);

        /** Total km */
        buildActivityContainer(totalKmActivityLinearLayout, -1,
                ContextCompat.getDrawable(getContext(), R.drawable.entity_distance),
                String.valueOf(totalKm),
                getString(R.string.txt_unit_counter));

        /** Consumption */
        buildActivityContainer(consumptionActivityLinearLayout, -1,
                ContextCompat.getDrawable(getContext(), R.drawable.entity_consumption),
                String.format("%.2f", totalConsumption),
                getString(R.string.txt_unit_gas));
    }

    /**
     * This method build each element of the summary data
     *
     * @param activityContainer The container to instantiate
     * @param color             The activity color
     * @param imageDrawable     The drawable
     * @param valueText         The value
     */
    private void buildActivityContainer(LinearLayout activityContainer,
                                        int color,
                                        Drawable imageDrawable,
                                        String valueText,
                                        String unitText) {


        /** First we get the corresponding elements */
        ImageView imageView = (ImageView) activityContainer.findViewById(R.id.entity_status_activity_image_view);
        // Each container includes the same row layout, so the child ids are looked up inside the
        // given container rather than in the whole view.
        TextView activityValue = (TextView) activityContainer.findViewById(R.id.entity_status_activity_value_text_view);
        TextView activityUnit = (TextView) activityContainer.findViewById(R.id.entity_status_activity_unit_text_view);

        /** Then we set the color and the value */
        if (color != -1) {
            // -1 is passed for the distance and consumption rows, which keep the layout's text
            // colour. Any other value is applied as a colour int, so opaque white, whose int value
            // is also -1, cannot be requested here.
            activityValue.setTextColor(color);
        }
        imageView.setImageDrawable(imageDrawable);
        activityValue.setText(valueText);

        /** Finaly we set the visibility of the unit */
        if (unitText == null) {
            // INVISIBLE rather than GONE keeps the unit's space, so rows without a unit keep the
            // same layout as rows with one.
            activityUnit.setVisibility(View.INVISIBLE);

        } else {
            activityUnit.setText(unitText);
            activityUnit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This method initialize the the summary data
     */
    private void initializeSummaryData() {

        // Init values
        this.totalKm = 0;
        // Consumption is later printed with two decimals in the default locale, so the reset value
        // shows as 0.00.
        this.totalConsumption = 0;
        // Durations default to 00:00, the same text the formatter produces for a zero period, so a
        // missing value and a zero value look the same.
        this.drivingDuration = "00:00";
        this.stopDuration = "00:00";
        this.standByDuration = "00:00";
    }

    /**
     * This method compute the data and build the summary
     *
     * @param recapDetailed The recap dto model
     */
    private void computeAndBuildSummaryData(DetailedActivitySummaryDto recapDetailed) throws IllegalArgumentException {

        // A null DTO keeps the defaults set by initializeSummaryData.
        if (recapDetailed == null) {
            return;
        }

        // Prints hours and minutes, each with at least two digits and zeros included, joined by a
        // colon; seconds and milliseconds are not printed. For example, 5400000 ms becomes a
        // period of 1 hour 30 minutes and prints 01:30.
        PeriodFormatter defaultFormatter = new PeriodFormatterBuilder()
                .printZeroIfSupported()
                .minimumPrintedDigits(2).appendHours()
                .appendSeparator(":")
                .appendMinutes()
                .toFormatter();

        // Compute fuel
        if (recapDetailed.getRealConsumption() != null && recapDetailed.getRealConsumption() > 0) {
            // Real consumption is used only when positive. Otherwise the theoretical figure is
            // used, even when it is zero.
            this.totalConsumption = recapDetailed.getRealConsumption();
        } else {
            this.totalConsumption = recapDetailed.getTheoreticalConsumption();
        }

        // Compute distance
        if (recapDetailed.getDistance() != null && recapDetailed.getDistance() > 0) {
            // Divided by 1000 and truncated to an int, so 12345 gives 12 and any value under 1000
            // gives 0.
            this.totalKm = (int) (recapDetailed.getDistance() / 1000);
        }

        // Compute driving time
        if (recapDetailed.getDrivingDuration() != null && recapDetailed.getDrivingDuration() > 0) {
            // Duration.toPeriod fills only hours and smaller fields, so durations over a day keep
            // counting hours: 90000000 ms prints 25:00.
            Duration duration = new Duration(recapDetailed.getDrivingDuration());
            this.drivingDuration = defaultFormatter.print(duration.toPeriod());
        }

        // Compute stand by time
        if (recapDetailed.getStandbyDuration() != null && recapDetailed.getStandbyDuration() > 0) {
            // Formatted like driving time; a zero or missing value leaves 00:00.
            Duration duration = new Duration(recapDetailed.getStandbyDuration());
            this.standByDuration = defaultFormatter.print(duration.toPeriod());
        }

        // Compute stopped time
        if (recapDetailed.getStopDuration() != null && recapDetailed.getStopDuration() > 0) {
            // Formatted like the other durations; anything under one minute, such as 45000 ms,
            // still prints 00:00.
            Duration duration = new Duration(recapDetailed.getStopDuration());
            this.stopDuration = defaultFormatter.print(duration.toPeriod());
        }
    }

    /**
     * This method is used to display the last known position to the user
     */
    private void fillLastKnownPosition() {

        /** Check if private mode is enabled or activity type is private */
        EntityStatusType entityStatusType = EntityStatusType.convertStatusToEntityStatusType(
                selectedEntity.getDetails().getStatus()
        );

        // Under the master switch, or a private status, the position is never shown. Only the
        // private mode notice is displayed, and the navigation button is hidden, as a refresh may
        // follow a fill that showed it.
        if (isMasterSwitchEnabled || entityStatusType == EntityStatusType.PRIVATE || entityStatusType == EntityStatusType.PRIVATE_ACTIVITY) {
            navigationToButton.setVisibility(View.GONE);
            /** Set the address text */
            lastPositionAddressTextView.setText(getString(R.string.detail_entity_private_mode_enabled));
            // Red text marks the notice. The other branch sets the default colour back, so the two
            // can alternate across fills.
            lastPositionAddressTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.red_remarks_color));

        } else {

            /** Get the position */
            Position position = selectedEntity.getPos();

            /** Set the address text */
            if (position != null && position.hasCoordinates()) {
                // Display Address and allow to navigate to vehicle
                lastPositionAddressTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.default_text_color));
                // An earlier fill without coordinates may have hidden the address, so its
                // visibility is restored here.
                lastPositionAddressTextView.setVisibility(View.VISIBLE);
                lastPositionAddressTextView.setText(position.toString());
                // A position with a point of interest is shown in italics. Passing a null base
                // typeface keeps the default family.
                lastPositionAddressTextView.setTypeface(null, (position.getPoi() != null) ? Typeface.ITALIC : Typeface.NORMAL);
                cardLastPosition.setVisibility(View.VISIBLE);

                // Navigation is offered only when coordinates exist and the subclass allows it.
                if (hasNavigationTo()) {
                    navigationToButton.setVisibility(View.VISIBLE);
                } else {
                    navigationToButton.setVisibility(View.GONE);
                    navigationToSeparator.setVisibility(View.GONE);
                    navigationToToolbar.setVisibility(View.GONE);
                }
            } else {
                // Hide address , last position and navigate to vehicle button
                lastPositionAddressTextView.setVisibility(View.GONE);
                // With no usable position the whole last-position card is hidden.
                navigationToButton.setVisibility(View.GONE);
                cardLastPosition.setVisibility(View.GONE);
            }
        }

        // The GPS date is written in every branch, private mode included, as day/month/year and
        // 24-hour time.
        DateTime gpsDate = selectedEntity.getDetails().getGpsDate();

        lastPositionGpsDateDateValueTextView.setText(DateUtils.formatDate(gpsDate, "dd/MM/yyyy"));
        lastPositionGpsDateTimeValueTextView.setText(DateUtils.formatDate(gpsDate, "HH:mm"));
    }

    /**
     * This method displays only the associations with entity which drive
     */
    private void fillAssociatedEntities() {
        // The card is made visible again here because an earlier fill may have hidden it for a
        // single-passenger entity.
        driverCardView.setVisibility(View.VISIBLE);

        // Rows are rebuilt from scratch on each fill, so rows from earlier fills never accumulate.
        allEntitiesLinearLayout.removeAllViews();

        List<Association> associationList = selectedEntity.getAssociations();
        List<Association> filteredAssociation = new ArrayList<>();

        for (Association association : associationList) {
            // Only DRIVER entries are listed here. Passengers go to the passenger card, and any
            // other status appears in neither.
            if (association.getDrivingStatus() == DrivingStatus.DRIVER) {
                filteredAssociation.add(association);
            }
        }

        // Set on each fill so the subclass message is always shown.
        noUnitsTextView.setText(getNoEntitiesMessage());

        if (filteredAssociation.size() == 0) {
            /** Case when no units associated were found */
            allEntitiesLinearLayout.setVisibility(View.GONE);
            noUnitsTextView.setVisibility(View.VISIBLE);

        } else {
            /** Case when units associated where found */
            allEntitiesLinearLayout.removeAllViews();
            allEntitiesLinearLayout.setVisibility(View.VISIBLE);
            noUnitsTextView.setVisibility(View.GONE);

            for (Association association : filteredAssociation) {
                // Each row gets its own status badge and click listener.
                addAssociationToEntitiesPart(association);
            }
        }
    }

    /**
     * Passenger version of fillAssociatedEntities: it restores its own card, clears old rows and
     * lists only PASSENGER entries.
     */
    private void fillPassengersAssociatedEntities() {
        passengersCardView.setVisibility(View.VISIBLE);
        passengerAllUnitLayout.removeAllViews();

        List<Association> associationList = selectedEntity.getAssociations();
        List<Association> filteredAssociationPassenger = new ArrayList<>();

        for (Association association : associationList) {
            if (association.getDrivingStatus() == DrivingStatus.PASSENGER) {
                filteredAssociationPassenger.add(association);
            }
        }

        // An empty passenger list shows the no-units text inside the passenger card.
        if (filteredAssociationPassenger.size() == 0) {
            /** Case when no units associated were found */
            passengerAllUnitLayout.setVisibility(View.GONE);
            passengerNoUnitTextView.setVisibility(View.VISIBLE);

        } else {
            /** Case when units associated where found */
            passengerAllUnitLayout.removeAllViews();
            passengerAllUnitLayout.setVisibility(View.VISIBLE);
            passengerNoUnitTextView.setVisibility(View.GONE);
            allEntitiesLinearLayout.setVisibility(View.VISIBLE);
            noUnitsTextView.setVisibility(View.GONE);

            for (Association association : filteredAssociationPassenger) {
                addPassengerAssociationToEntitiesPart(association);
            }
        }
    }

    /**
     * This method is used to build the view corresponding to a associated entity
     *
     * @param association The association to display
     */
    private void addAssociationToEntitiesPart(final Association association) {

        /** First we inflate the view */
        View newAssociatedDataView = LayoutInflater.from(getActivity()).inflate(R.layout.component_entity_status_unit, null);
        // The association id is stored as the view tag, and the click listener reads it back from
        // the clicked view.
        newAssociatedDataView.setTag(association.getId());

        /** Set the layout params */
        newAssociatedDataView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        ((RelativeLayout.LayoutParams) newAssociatedDataView.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);

        RelativeLayout unitStatus = (RelativeLayout) newAssociatedDataView.findViewById(R.id.entity_status_unit_status_layout);
        TextView unitNameTextView = (TextView) newAssociatedDataView.findViewById(R.id.entity_status_unit_name_text_view);

        // This assumes that the status layout background is a GradientDrawable. It is mutated
        // before being recolored, so each card gets its own association status colour.
        final GradientDrawable bgShape = (GradientDrawable) unitStatus.getBackground().mutate();
        bgShape.setColor(resourcesHandlerService.getEntityStatusColorResource(association.getStatus()));
        unitStatus.setBackground(bgShape);

        /** Init text views */
        unitNameTextView.setText(association.getName());

        /** Adding a click listener to the new view */
        newAssociatedDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Getting the item
                Long driverId = (Long) v.getTag();

                // The name is looked up again from the entity's current associations at click
                // time. If several share the id the last one wins; if none match, the name is
                // null.
                if (driverId != null) {
                    String name = null;
                    for (Association assoc : selectedEntity.getAssociations()) {
                        if (assoc.getId().equals(driverId)) {
                            name = assoc.getName();
                        }
                    }
                    onAssociationClick(driverId, name);
                }
            }
        });

        /** Unit */
        allEntitiesLinearLayout.addView(newAssociatedDataView);
    }

    /**
     * Builds the same row as addAssociationToEntitiesPart but adds it to the passenger list.
     * Clicks go to the same onAssociationClick.
     */
    private void addPassengerAssociationToEntitiesPart(final Association association) {

        /** First we inflate the view */
        View newAssociatedDataView = LayoutInflater.from(getActivity()).inflate(R.layout.component_entity_status_unit, null);
        newAssociatedDataView.setTag(association.getId());

        /** Set the layout params */
        newAssociatedDataView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        ((RelativeLayout.LayoutParams) newAssociatedDataView.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);

        RelativeLayout unitStatus = (RelativeLayout) newAssociatedDataView.findViewById(R.id.entity_status_unit_status_layout);
        TextView unitNameTextView = (TextView) newAssociatedDataView.findViewById(R.id.entity_status_unit_name_text_view);

        // Mutated as in the driver rows, so recoloring this badge does not change other views
        // sharing the drawable.
        final GradientDrawable bgShape = (GradientDrawable) unitStatus.getBackground().mutate();
        bgShape.setColor(resourcesHandlerService.getEntityStatusColorResource(association.getStatus()));
        unitStatus.setBackground(bgShape);

        /** Init text views */
        unitNameTextView.setText(association.getName());

        /** Adding a click listener to the new view */
        newAssociatedDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Getting the item
                Long driverId = (Long) v.getTag();

                if (driverId != null) {
                    String name = null;
                    for (Association assoc : selectedEntity.getAssociations()) {
                        if (assoc.getId().equals(driverId)) {
                            name = assoc.getName();
                        }
                    }
                    onAssociationClick(driverId, name);
                }
            }
        });

        /** Unit */
        passengerAllUnitLayout.addView(newAssociatedDataView);
    }

    /**
     * This method fill the list of actions.
     */
    protected void fillActions() {

        // When actions are disabled the card and section are hidden. Otherwise the list is cleared
        // before either path adds rows.
        if (areActionsEnabled()) {
            allActionsLinearLayout.removeAllViews();

            // Person activity profiles see only the master switch row; other profiles see the
            // entity's own actions.
            if (userRoleManager.hasPersonActivityProfile()) {
                handlePrivateProMainSwitchDisplay();
            } else {
                handleActionsDisplay();
            }
        } else {
            cardAction.setVisibility(View.GONE);
            actionsMainLinearLayout.setVisibility(View.GONE);
        }
    }

    private void handleActionsDisplay() {
        List<Action> allActions = selectedEntity.getActions();

        // A null or empty action list shows the no-actions text. Otherwise each action goes to
        // addActionToActionsPart, which may skip it.
        if (allActions != null && allActions.size() != 0) {
            allActionsLinearLayout.setVisibility(View.VISIBLE);
            noActionsTextView.setVisibility(View.GONE);
            for (Action action : allActions) {
                addActionToActionsPart(action);
            }
        } else {
            // Hide actions layout
            allActionsLinearLayout.setVisibility(View.GONE);
            noActionsTextView.setVisibility(View.VISIBLE);
        }
    }

    private void handlePrivateProMainSwitchDisplay() {
        // An entity that is not associated cannot switch mode, so no row is added and the header
        // goes back to the primary colour.
        if (EntityStatusType.convertStatusToEntityStatusType(selectedEntity.getDetails().getStatus()) == EntityStatusType.NOT_ASSOCIATED) {
            allActionsLinearLayout.setVisibility(View.GONE);
            noActionsTextView.setVisibility(View.VISIBLE);
            entityStatusCallback.changeStatusColor(R.color.colorPrimary);


        } else if (userRoleManager.hasPrivateProMasterSwitchRole() && driver != null) {
            // Needs both the role and a driver found in fillView. The row's label reflects the
            // current switch state.
            addMasterSwitchToAction(isMasterSwitchEnabled);

            allActionsLinearLayout.setVisibility(View.VISIBLE);
            noActionsTextView.setVisibility(View.GONE);
        } else {
            // Hide actions layout
            allActionsLinearLayout.setVisibility(View.GONE);
            noActionsTextView.setVisibility(View.VISIBLE);
            // Without the role or a driver, the header colour is reset as in the not-associated
            // case.
            entityStatusCallback.changeStatusColor(R.color.colorPrimary);
        }
    }

    /**
     * Builds the single row that toggles the master switch. Its icon and label come from the
     * argument, while the click reads the field and the status at click time.
     */
    private void addMasterSwitchToAction(final boolean mainSwitchEnabled) {

        /** First we inflate the view */
        View newActionDataView = LayoutInflater.from(getActivity()).inflate(R.layout.component_entity_status_action, null);

        newActionDataView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        ((RelativeLayout.LayoutParams) newActionDataView.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);

        ImageView imageView = (ImageView) newActionDataView.findViewById(R.id.entity_status_action_image_view);
        TextView nameTextView = (TextView) newActionDataView.findViewById(R.id.entity_status_action_name_text_view);

        /** Init the components */

        int svgResourceId = mainSwitchEnabled ? R.drawable.action_type_deactivate_private_pro
                : R.drawable.action_type_activate_private_pro;

        // When the switch is enabled the row offers deactivation, otherwise activation.
        imageView.setImageDrawable(getResources().getDrawable(svgResourceId));
        nameTextView.setText(getString(mainSwitchEnabled ? R.string.detail_entity_deactivate_master_switch_private_pro :
                R.string.detail_entity_activate_master_switch_private_pro));

        /** Adding a click listener to the new view */
        newActionDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is checked again at click time because it may have changed since the
                // row was built. A not-associated entity gets a short toast instead.
                if (EntityStatusType.convertStatusToEntityStatusType(selectedEntity.getDetails().getStatus()) != EntityStatusType.NOT_ASSOCIATED) {
                    // Sends the driver id and the opposite of the current state, for example false
                    // while the switch is active.
                    entityStatusCallback.handleSwitchMasterPrivateMode(driver.getId(), !isMasterSwitchEnabled);
                } else {
                    Toast.makeText(getContext(), R.string.detail_entity_impossible_to_switch_private_mode, Toast.LENGTH_SHORT).show();
                }
            }
        });

        /** Action */
        allActionsLinearLayout.addView(newActionDataView);
    }

    /**
     * Checked only when a position with coordinates is shown. False hides the button, separator
     * and toolbar.
     */
    protected abstract boolean hasNavigationTo();

    /**
     * This method is used to build the view corresponding to a action containing the icon and the label
     *
     * @param action The action to display
     */
    private void addActionToActionsPart(final Action action) {

        /** First we get the action type using the identifiant */
        ActionType actionType = ActionType.findActionType(action.getId());

        // Actions whose id has no ActionType, or that are disabled, are skipped and get no row.
        if (actionType != null && action.getEnabled()) {

            /** Then we inflate the view */
            View newActionDataView = LayoutInflater.from(getActivity()).inflate(R.layout.component_entity_status_action, null);
            // The action id is kept in the tag for the listener below.
            newActionDataView.setTag(action.getId());

            /** Set the layout params */
            newActionDataView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            ((RelativeLayout.LayoutParams) newActionDataView.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);

            ImageView imageView = (ImageView) newActionDataView.findViewById(R.id.entity_status_action_image_view);
            TextView nameTextView = (TextView) newActionDataView.findViewById(R.id.entity_status_action_name_text_view);

            /** Init the components */
            int imageResource = actionType.getImageResource();
            imageView.setImageDrawable(getResources().getDrawable(imageResource));
            nameTextView.setText(getResources().getString(actionType.getStringResource()));

            /** Adding a click listener to the new view */
            newActionDataView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Getting the action item
                    Long actionId = (Long) v.getTag();

                    // Forwards the id read back from the tag only when it is present.
                    if (actionId != null) {
                        onActionClick(actionId);
                    }
                }
            });

            /** Action */
            allActionsLinearLayout.addView(newActionDataView);
        }
    }

    /**
     * This method fill the list of inputs.
     */
    private void fillInputs() {

        /** Getting the inputs */
        List<Input> inputs = selectedEntity.getInputs();

        // Cleared first so repeated fills do not duplicate rows.
        allInputsLinearLayout.removeAllViews();

        /** Checking if an empty list of inputs has been provided */
        if (inputs == null || inputs.size() == 0) {
            // Null and empty input lists are treated alike.
            allInputsLinearLayout.setVisibility(View.GONE);
            noInputsTextView.setVisibility(View.VISIBLE);

        } else {
            allInputsLinearLayout.setVisibility(View.VISIBLE);
            noInputsTextView.setVisibility(View.GONE);

            for (Input input : inputs) {
                addInputToInputsPart(input);
            }
        }
    }

    /**
     * This method is used to build the view corresponding to an input
     *
     * @param input The input to display
     */
    private void addInputToInputsPart(Input input) {

        /** First we inflate the view */
        View newInputsDataView = LayoutInflater.from(getActivity()).inflate(R.layout.component_entity_status_input, null);

        TextView labelTextView = (TextView) newInputsDataView.findViewById(R.id.entity_status_input_label_text_view);
        TextView valueTextView = (TextView) newInputsDataView.findViewById(R.id.entity_status_input_value_text_view);

        /** Set value */
        String value = input.getValue();
        // The unit is appended after a space, so value 12 with unit V shows 12 V. Without a unit
        // the value is shown alone.
        if (input.getUnit() != null) {
            value += " " + input.getUnit();
        }

        /** Set the values */
        labelTextView.setText(input.getLabel());
        valueTextView.setText(value);
        // Each input supplies its own colour int for the value text.
        valueTextView.setTextColor(input.getColorValue());

        /** Input */
        allInputsLinearLayout.addView(newInputsDataView);
    }

    /**
     * Callback
     */
    public interface EntityDetailsStatusCallback {
        /**
         * Called on pull-to-refresh with the selected date.
         */
        void refreshDetail(DateTime date);

        /**
         * Receives a colour resource id, not a resolved colour: gray_middle or colorPrimary from
         * this class.
         */
        void changeStatusColor(int statusId);

        /**
         * Receives the driver association id and the requested new switch state.
         */
        void handleSwitchMasterPrivateMode(Long id, boolean isEnabled);
    }

    /**
     * Opens turn-by-turn navigation to the entity's last position in an external maps app.
     */
    private class NavigateToService {
        public void go() {

            // Reads the position at click time. When it is null, a toast is shown and nothing else
            // happens.
            Position position = selectedEntity.getPos();

            if (position == null) {
                Toast.makeText(getContext(), "No last position", Toast.LENGTH_LONG).show();
                return;
            }

            // Retrieve the stored navigation mode.
            String navigationMode = preferencesHelper.storedNavigationMode();

            // The query is latitude,longitude followed by the stored mode. For example, position
            // 48.5, 2.25 gives google.navigation:q=48.5,2.25&mode= followed by that mode.
            String uri = "google.navigation:q=" + position.getLatitude() + "," + position.getLongitude() + "&mode=" + navigationMode;

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

            // The intent is limited to one package, so if that app is missing startActivity throws
            // ActivityNotFoundException, which is caught below.
            intent.setPackage("com.google.android.apps.maps");

            // Starts the maps app in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                // A missing app shows a toast instead of crashing the fragment.
                Toast.makeText(getContext(), "No map application is installed", Toast.LENGTH_LONG).show();
                ex.printStackTrace();
            }
        }
    }
}
