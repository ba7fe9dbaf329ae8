/*
 * Robolectric tests for the vehicle detail screen against the stubbed fleet server. The first test
 * waits until the status panel and the timeline are ready, then checks the title, rows, driver and
 * passenger lists and actions, and the navigation and person intents. The second, on the tablet
 * layout, holds async downloads until the activity is built and checks that the inline map follows
 * the screen's own day.
 */
package com.draveno.view.vehicles;

import static com.draveno.view.persons.DetailTestSupport.DAY;
import static com.draveno.view.persons.DetailTestSupport.detailIntent;
import static com.draveno.view.persons.DetailTestSupport.login;
import static com.draveno.view.persons.DetailTestSupport.storeVehicle;
import static com.draveno.view.persons.DetailTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draveno.R;
import com.draveno.stubs.fleetserver.FleetServerRule;
import com.draveno.view.persons.PersonDetailActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class VehicleDetailActivityTest {

    @Rule
    public FleetServerRule server = new FleetServerRule();

    /**
     * Reads the name label of one entry in a driver or passenger list.
     */
    private static String name(LinearLayout list, int index) {
        return ((TextView) list.getChildAt(index).findViewById(R.id.entity_status_unit_name_text_view)).getText().toString();
    }

    @Test
    public void showsTheVehicleItsPersonsActionsAndDayAndOpensAPersonOrTheNavigation() throws InterruptedException {
        login();
        storeVehicle(201);
        VehicleDetailActivity activity = Robolectric.buildActivity(VehicleDetailActivity.class, detailIntent(VehicleDetailActivity.class, 201, DAY))
                .setup().get();
        RecyclerView rows = activity.findViewById(R.id.entity_details_timeline_recycler_view);
        View status = activity.findViewById(R.id.entity_details_status_main_linear_layout);
        // The status panel turns visible and the adapter is set at different times once data
        // arrives, so both are waited for.
        waitUntil(() -> status.getVisibility() == View.VISIBLE && rows.getAdapter() != null);

        assertEquals("Van AB-123-CD", activity.getSupportActionBar().getTitle());
        assertEquals(2, rows.getAdapter().getItemCount());
        // Drivers and passengers are separate layouts. The first driver and the first passenger
        // are different persons.
        LinearLayout drivers = status.findViewById(R.id.entity_details_status_all_units_layout);
        LinearLayout passengers = status.findViewById(R.id.entity_details_status_passenger_all_units_layout);
        assertEquals("Alice Martin", name(drivers, 0));
        assertEquals("Bruno Petit", name(passengers, 0));
        LinearLayout actions = status.findViewById(R.id.entity_details_status_all_actions_layout);
        assertEquals(activity.getString(R.string.action_type_immobilizer),
                ((TextView) actions.getChildAt(0).findViewById(R.id.entity_status_action_name_text_view)).getText().toString());

        // The navigation button builds a google.navigation intent aimed at the Maps app package,
        // with the destination coordinates in the query.
        status.findViewById(R.id.act_vehicle_navigation_to_button).performClick();
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", navigation.getPackage());
        assertTrue(navigation.getDataString().startsWith("google.navigation:q=48.8566,2.3522"));

        // Opening a passenger starts PersonDetailActivity asynchronously, so the test polls for
        // the intent, which carries id 102.
        passengers.getChildAt(0).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent person = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonDetailActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(102L, person.getLongExtra("entityId", 0));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onATabletTheInlineMapShowsTheScreensDayRatherThanTheLastGpsDay() throws InterruptedException {
        login();
        storeVehicle(201);
        List<Runnable> downloads = new ArrayList<>();
        // Downloads are queued, then run after setup. This fixes the order: the activity and its
        // day exist before any position data arrives.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        // The screen opens on the day after the seeded one, so its day differs from the day of the
        // last GPS data.
        VehicleDetailActivity activity = Robolectric.buildActivity(VehicleDetailActivity.class, detailIntent(VehicleDetailActivity.class, 201, DAY.plusDays(1)))
                .setup().get();
        downloads.forEach(Runnable::run);
        GoogleMap[] map = new GoogleMap[1];
        VehicleDetailsMapFragment inline = (VehicleDetailsMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.act_vehicle_detail_map_fragment);
        ((SupportMapFragment) inline.getChildFragmentManager().findFragmentById(R.id.fragment_map)).getMapAsync(googleMap -> map[0] = googleMap);
        shadowOf(Looper.getMainLooper()).idle();

        // No polylines means the map loaded the screen's day, which has no track, instead of the
        // day of the last GPS fix.
        assertTrue(map[0].getPolylines().isEmpty());
    }
}
