/*
 * Exercises the rules of the shared status page through its fragment, opened inside person or
 * vehicle detail screens backed by the stub fleet server. open and show keep the status root in
 * the status field and return the first AbstractEntityDetailsStatusFragment among the activity's
 * fragments. The value, text, name and colour helpers therefore read from the screen opened last.
 * Tests feed summaries to fillActivity, or change the fragment's association data and call
 * fillView, to check durations, unit cards and their colours, and how the master switch changes
 * actions, toolbar colour, address and navigation.
 */
package com.draveno.view.entities;

import static com.draveno.view.persons.DetailTestSupport.DAY;
import static com.draveno.view.persons.DetailTestSupport.detailIntent;
import static com.draveno.view.persons.DetailTestSupport.login;
import static com.draveno.view.persons.DetailTestSupport.storePerson;
import static com.draveno.view.persons.DetailTestSupport.storeVehicle;
import static com.draveno.view.persons.DetailTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.draveno.R;
import com.draveno.di.AppRetrofit;
import com.draveno.domain.model.Association;
import com.draveno.domain.model.DrivingStatus;
import com.draveno.domain.model.EntityStatusType;
import com.draveno.internal.services.interactors.PrivateActivityManagementInteractorImpl;
import com.draveno.stubs.fleetserver.FleetServerRule;
import com.draveno.view.persons.PersonDetailActivity;
import com.draveno.view.vehicles.VehicleDetailActivity;
import com.draveno.webservices.dto.DetailedActivitySummaryDto;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EntityDetailsStatusRulesTest {

    @Rule
    public FleetServerRule server = new FleetServerRule();

    /**
     * Root of the most recently shown status page. Every lookup helper reads from it, so opening
     * another screen redirects them all.
     */
    private View status;

    private AbstractEntityDetailsStatusFragment<?> open(long id, String... roles) throws InterruptedException {
        login(roles);
        storePerson(id);
        return show(Robolectric.buildActivity(PersonDetailActivity.class, detailIntent(PersonDetailActivity.class, id, DAY)).setup().get());
    }

    private AbstractEntityDetailsStatusFragment<?> show(AppCompatActivity activity) throws InterruptedException {
        status = activity.findViewById(R.id.entity_details_status_main_linear_layout);
        // Waits for the status page to become visible before the fragment is searched for and
        // read.
        waitUntil(() -> status.getVisibility() == View.VISIBLE);
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AbstractEntityDetailsStatusFragment) {
                return (AbstractEntityDetailsStatusFragment<?>) fragment;
            }
        }
        // Fails the test when the screen holds no status fragment.
        throw new AssertionError("no status page");
    }

    private String value(int activityId) {
        return ((TextView) status.findViewById(activityId).findViewById(R.id.entity_status_activity_value_text_view)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) status.findViewById(id)).getText().toString();
    }

    @Test
    public void durationsAreHoursAndMinutesAndANullSummaryShowsZeros() throws Exception {
        AbstractEntityDetailsStatusFragment<?> fragment = open(101);

        // 5400000 ms is 90 minutes, giving 01:30, and 93600000 ms is 26 hours, giving 26:00, so
        // hours do not wrap at a day. 300000 ms is 5 minutes, giving 00:05.
        fragment.fillActivity(new ObjectMapper().readValue("{\"drivingDuration\": 5400000, \"stopDuration\": 93600000, \"standbyDuration\": 300000,"
                + " \"distance\": 999, \"realConsumption\": 0, \"theoreticalConsumption\": 1.5}", DetailedActivitySummaryDto.class));
        assertEquals("01:30", value(R.id.entity_details_status_driving_duration_activity));
        assertEquals("26:00", value(R.id.entity_details_status_stopped_duration_activity));
        assertEquals("00:05", value(R.id.entity_details_status_stand_by_duration_activity));
        // The expected "0" for a distance of 999, and "1.50" for a zero real and 1.5 theoretical
        // consumption, pin how distance is scaled and which consumption is shown, with two
        // decimals.
        assertEquals("0", value(R.id.entity_details_status_total_km_activity));
        assertEquals("1.50", value(R.id.entity_details_status_consumption_activity));

        // A null summary must not crash and resets the fields to zero values.
        fragment.fillActivity(null);
        assertEquals("00:00", value(R.id.entity_details_status_driving_duration_activity));
        assertEquals("0.00", value(R.id.entity_details_status_consumption_activity));
    }

    @Test
    public void associationCardsFollowTheDrivingStatusEachInItsOwnStatusColour() throws InterruptedException {
        // Puts entity 201 into private mode on the server before the person opens, so the van's
        // card takes the private colour.
        new PrivateActivityManagementInteractorImpl(AppRetrofit.build("manager", "fleet-manager")).toPrivate(201L).toBlocking().single();
        AbstractEntityDetailsStatusFragment<?> fragment = open(102);
        assertEquals("Truck EF-456-GH", name(R.id.entity_details_status_all_units_layout));
        assertEquals("Van AB-123-CD", name(R.id.entity_details_status_passenger_all_units_layout));
        // Person 102 has the truck in the driven units list and the van in the passenger list, and
        // each card's badge uses the colour of its own status.
        assertEquals(EntityStatusType.STOPPED.getColorId(status.getContext()), colour(R.id.entity_details_status_all_units_layout));
        assertEquals(EntityStatusType.PRIVATE.getColorId(status.getContext()), colour(R.id.entity_details_status_passenger_all_units_layout));

        List<Association> associations = fragment.getEntity().getAssociations();
        List<Association> both = new ArrayList<>(associations);
        // Drops the driver links from the entity's association list in place and redraws, and the
        // driver card must hide. The copy in both then restores the list, and the card must come
        // back.
        associations.removeIf(association -> association.getDrivingStatus() == DrivingStatus.DRIVER);
        fragment.fillView();
        assertEquals(View.GONE, status.findViewById(R.id.driver_card_view).getVisibility());
        associations.clear();
        associations.addAll(both);
        fragment.fillView();
        assertEquals(View.VISIBLE, status.findViewById(R.id.driver_card_view).getVisibility());

        // Person 103 has no associations, so both lists show their empty text while the passenger
        // card stays visible.
        open(103);
        assertEquals(View.VISIBLE, status.findViewById(R.id.entity_details_status_no_units_text_view).getVisibility());
        assertEquals(View.VISIBLE, status.findViewById(R.id.entity_details_status_passenger_no_units_text_view).getVisibility());
        assertEquals(View.VISIBLE, status.findViewById(R.id.passenger_card_view).getVisibility());
    }

    private String name(int listId) {
        LinearLayout list = status.findViewById(listId);
        // Name of the first unit card in the given list.
        return ((TextView) list.getChildAt(0).findViewById(R.id.entity_status_unit_name_text_view)).getText().toString();
    }

    private int colour(int listId) {
        LinearLayout list = status.findViewById(listId);
        // Colour of the GradientDrawable behind the status badge of the first unit card in the
        // given list.
        return ((GradientDrawable) list.getChildAt(0).findViewById(R.id.entity_status_unit_status_layout).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void theMasterSwitchOffersTheOtherModeAndColoursTheToolbar() throws InterruptedException {
        AbstractEntityDetailsStatusFragment<?> fragment = open(101, "PERSON_ACTIVITY_PROFILE", "PRIVATE_PRO_MASTER_SWITCH");
        LinearLayout actions = status.findViewById(R.id.entity_details_status_all_actions_layout);
        assertEquals(fragment.getString(R.string.detail_entity_activate_master_switch_private_pro),
                ((TextView) actions.getChildAt(0).findViewById(R.id.entity_status_action_name_text_view)).getText().toString());
        // Outside private mode, the toolbar keeps the primary colour.
        assertEquals(fragment.getResources().getColor(R.color.colorPrimary), toolbarColor(fragment));

        // Marks 201 private in the fragment's local association store and redraws without a new
        // download. The switch should now offer deactivation, the toolbar should turn gray and the
        // address should give way to the private-mode notice.
        fragment.associationManager.update(201L, true);
        fragment.fillView();
        assertEquals(fragment.getString(R.string.detail_entity_deactivate_master_switch_private_pro),
                ((TextView) actions.getChildAt(0).findViewById(R.id.entity_status_action_name_text_view)).getText().toString());
        assertEquals(fragment.getResources().getColor(R.color.gray_middle), toolbarColor(fragment));
        assertEquals(fragment.getString(R.string.detail_entity_private_mode_enabled), text(R.id.entity_details_status_last_position_address_text_view));
    }

    @Test
    public void theMasterSwitchHidesTheNavigationToThePrivatePosition() throws InterruptedException {
        login("PRIVATE_PRO_MASTER_SWITCH");
        storeVehicle(201);
        AbstractEntityDetailsStatusFragment<?> fragment = show(Robolectric.buildActivity(VehicleDetailActivity.class,
                detailIntent(VehicleDetailActivity.class, 201, DAY)).setup().get());
        // On a vehicle screen, the navigation button shows while the driver is not in private
        // mode.
        View navigation = status.findViewById(R.id.act_vehicle_navigation_to_button);
        assertEquals(View.VISIBLE, navigation.getVisibility());

        // Switches the vehicle's driver, found through the association store, to private. fillView
        // must then hide the navigation to the position.
        fragment.associationManager.update(fragment.associationManager.findDriver(201L).getId(), true);
        fragment.fillView();
        assertEquals(View.GONE, navigation.getVisibility());
    }

    private static int toolbarColor(AbstractEntityDetailsStatusFragment<?> fragment) {
        View actionBar = fragment.getActivity().findViewById(androidx.appcompat.R.id.action_bar_container);
        // The toolbar colour is read by reflection from the action bar container's private
        // mBackground field.
        return ((ColorDrawable) ReflectionHelpers.getField(actionBar, "mBackground")).getColor();
    }
}
