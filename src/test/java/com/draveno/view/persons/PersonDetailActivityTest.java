/*
 * Covers the person detail screen against the stub fleet server. open logs in with the given
 * roles, stores the person, and waits until the status page is visible and the timeline has an
 * adapter; timeline, text and value then read views from it. The tests check the status figures
 * and timeline for DAY, a screen left while its download runs, and an unknown id. They also check
 * the calendar limits by subscription, the map menu item online and offline, and opening a driven
 * vehicle.
 */
package com.draveno.view.persons;

import static com.draveno.view.persons.DetailTestSupport.DAY;
import static com.draveno.view.persons.DetailTestSupport.detailIntent;
import static com.draveno.view.persons.DetailTestSupport.login;
import static com.draveno.view.persons.DetailTestSupport.storePerson;
import static com.draveno.view.persons.DetailTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.draveno.R;
import com.draveno.stubs.fleetserver.FleetServerRule;
import com.draveno.view.vehicles.VehicleDetailActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class PersonDetailActivityTest {

    @Rule
    public FleetServerRule server = new FleetServerRule();

    private PersonDetailActivity open(long id, String... roles) throws InterruptedException {
        login(roles);
        storePerson(id);
        PersonDetailActivity activity = Robolectric.buildActivity(PersonDetailActivity.class, detailIntent(PersonDetailActivity.class, id, DAY))
                .setup().get();
        waitUntil(() -> activity.findViewById(R.id.entity_details_status_main_linear_layout).getVisibility() == View.VISIBLE
                && timeline(activity).getAdapter() != null);
        return activity;
    }

    static RecyclerView timeline(android.app.Activity activity) {
        return activity.findViewById(R.id.entity_details_timeline_recycler_view);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String value(View root, int activityId) {
        // Reads the value text inside the given activity row of the status page.
        return text(root.findViewById(activityId), R.id.entity_status_activity_value_text_view);
    }

    @Test
    public void showsTheStatusAndTheTimelineOfTheDay() throws InterruptedException {
        PersonDetailActivity activity = open(101);

        assertEquals("Alice Martin", activity.getSupportActionBar().getTitle());
        // DAY is 10 December 2026, shown day first.
        assertEquals("10/12/2026", activity.getSupportActionBar().getSubtitle());
        TabLayout tabs = activity.findViewById(R.id.act_person_detail_tab_layout);
        assertEquals("Timeline", tabs.getTabAt(1).getText());

        View status = activity.findViewById(R.id.entity_details_status_main_linear_layout);
        assertEquals("01:15", value(status, R.id.entity_details_status_driving_duration_activity));
        assertEquals("03:15", value(status, R.id.entity_details_status_stopped_duration_activity));
        assertEquals("01:00", value(status, R.id.entity_details_status_stand_by_duration_activity));
        assertEquals("47", value(status, R.id.entity_details_status_total_km_activity));
        assertEquals("3.80", value(status, R.id.entity_details_status_consumption_activity));
        assertEquals("Depot", text(status, R.id.entity_details_status_last_position_address_text_view));
        LinearLayout drivers = status.findViewById(R.id.entity_details_status_all_units_layout);
        assertEquals("Van AB-123-CD", text(drivers.getChildAt(0), R.id.entity_status_unit_name_text_view));
        // Person 101 has no passenger unit, so that card is hidden.
        assertEquals(View.GONE, status.findViewById(R.id.passenger_card_view).getVisibility());

        RecyclerView rows = timeline(activity);
        assertEquals(5, rows.getAdapter().getItemCount());
        View row = TimelineTest.row(rows, 1);
        // The expected times are formatted from UTC instants in the default zone, so the check
        // holds under any default time zone.
        assertEquals(new DateTime("2026-12-10T08:00:00Z").toString("HH:mm") + " - " + new DateTime("2026-12-10T08:45:00Z").toString("HH:mm"),
                text(row, R.id.title));
    }

    @Test
    public void leavingWhileTheDayDownloadsStillStoresItWithoutACrash() throws InterruptedException {
        login();
        storePerson(101);
        List<Runnable> downloads = new ArrayList<>();
        List<Throwable> crashes = new ArrayList<>();
        // Keeps the previous handler so it can be restored in the finally block.
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // Collects exceptions that would escape on this thread, so they can be asserted as an
        // empty list.
        Thread.currentThread().setUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        // Replaces RxJava's new-thread scheduler with one that only queues work. Downloads then
        // start only when the test drains the queue.
        RxJavaHooks.setOnNewThreadScheduler(scheduler -> Schedulers.from(downloads::add));
        try {
            // Takes the activity through its whole lifecycle to destroyed before any download
            // runs.
            Robolectric.buildActivity(PersonDetailActivity.class, detailIntent(PersonDetailActivity.class, 101, DAY)).setup().pause().stop().destroy();
            // Drains the queue in order, including work queued by earlier tasks, then idles the
            // main looper so results posted there are handled.
            while (!downloads.isEmpty()) {
                downloads.remove(0).run();
            }
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(List.of(), crashes);
            // The day's download is still stored, one entry for person 101, even though the screen
            // is gone.
            assertEquals(1, DetailTestSupport.services().inputManager.find(101L).size());
        } finally {
            // Resets the hooks so later tests get the normal schedulers back.
            RxJavaHooks.reset();
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void anUnknownIdFinishesTheScreen() {
        login();
        PersonDetailActivity activity = Robolectric.buildActivity(PersonDetailActivity.class, detailIntent(PersonDetailActivity.class, 999, DAY))
                .create().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCalendarGoesBackTwelveMonthsOrThreeWithALightSubscriptionAndANewDateReloadsBothTabs() throws InterruptedException {
        PersonDetailActivity light = open(101, "LIGHT_SUBSCRIPTION");
        // A light subscription limits the picker to three months before DAY, and otherwise it goes
        // back twelve months.
        assertEquals(DAY.minusMonths(3).getMillis(), calendar(light).getDatePicker().getMinDate());

        PersonDetailActivity activity = open(101);
        DatePickerDialog calendar = calendar(activity);
        assertEquals(DAY.minusMonths(12).getMillis(), calendar.getDatePicker().getMinDate());
        // Month 11 is December on the platform picker, so this picks 11 December 2026.
        calendar.updateDate(2026, 11, 11);
        calendar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The new date must reach the subtitle, the timeline (3 rows) and the status distance
        // (55). Waiting on all three confirms that both tabs reloaded.
        waitUntil(() -> "11/12/2026".equals(activity.getSupportActionBar().getSubtitle())
                && timeline(activity).getAdapter().getItemCount() == 3
                && value(activity.findViewById(R.id.entity_details_status_main_linear_layout), R.id.entity_details_status_total_km_activity).equals("55"));
    }

    @Test
    public void withALightSubscriptionTheMapOpensOnTheChosenDay() throws InterruptedException {
        PersonDetailActivity activity = open(101, "LIGHT_SUBSCRIPTION");

        activity.onSetNewDate(DAY.plusDays(1));
        waitUntil(() -> value(activity.findViewById(R.id.entity_details_status_main_linear_layout), R.id.entity_details_status_total_km_activity).equals("55"));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_entity_details_map));

        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The map receives the chosen day at the start of day as a string, not the DateTime extra
        // that the detail intent carries.
        assertEquals(DAY.plusDays(1).withTimeAtStartOfDay().toString(), shadowOf(activity).getNextStartedActivity().getStringExtra("selectedDate"));
    }

    private static DatePickerDialog calendar(PersonDetailActivity activity) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_calendar));
        activity.getSupportFragmentManager().executePendingTransactions();
        // Opens the calendar through the menu and returns the platform dialog inside the fragment
        // tagged "Date Picker Dialog". The pending transaction runs first so the tag can be found.
        return (DatePickerDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Date Picker Dialog")).getDialog();
    }

    @Test
    public void theMapItemDownloadsThePositionsThenOpensTheMapOrSaysItIsOffline() throws InterruptedException {
        PersonDetailActivity activity = open(101);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_entity_details_map));
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonDetailMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(DAY.withTimeAtStartOfDay().toString(), map.getStringExtra("selectedDate"));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the map item shows the offline toast instead of downloading
        // positions.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_entity_details_map));
        assertEquals(activity.getString(R.string.error_no_connection), ShadowToast.getTextOfLatestToast());
        // The earlier started intent was already taken, so null here means no new screen was
        // started while offline.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aVehicleClickDownloadsTheVehicleThenOpensIt() throws InterruptedException {
        PersonDetailActivity activity = open(101);
        LinearLayout drivers = activity.findViewById(R.id.entity_details_status_all_units_layout);

        // The first card in the driven units list is the van; clicking it downloads the vehicle
        // before starting its screen.
        drivers.getChildAt(0).performClick();

        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent vehicle = shadowOf(activity).getNextStartedActivity();
        assertEquals(VehicleDetailActivity.class.getName(), vehicle.getComponent().getClassName());
        assertEquals(201L, vehicle.getLongExtra("entityId", 0));
        // The vehicle screen receives the vehicle's id and name as extras.
        assertEquals("Van AB-123-CD", vehicle.getStringExtra("entityName"));
    }
}
