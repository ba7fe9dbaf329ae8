/*
 * Drives the alarms screen and its list fragment against the fleet server rule. Joda's clock is
 * fixed two days after DAY so that the date picker's range and the downloads are predictable.
 * setUp stores the login and an alarm refresh time of now, builds AlarmsActivity and keeps its
 * list fragment; restoreTheClock returns to the system clock after each test so the fixed time
 * does not leak into other tests. Downloads end on another thread, so the tests wait in awaitTitle
 * until the title shows the expected count.
 */
package com.draveno.view.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draveno.R;
import com.draveno.helpers.PreferencesHelper;
import com.draveno.stubs.fleetserver.FleetServerRule;

import java.util.function.BooleanSupplier;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmsListFragmentTest {

    /**
     * Noon UTC of the seeded day. The detail test shares it to load the same alarms.
     */
    static final DateTime DAY = new DateTime(2026, 12, 10, 12, 0, DateTimeZone.UTC);
    /** The clock that the screens read, fixed so that the calendar's window holds the seeded days. */
    private static final DateTime TODAY = DAY.plusDays(2);

    @Rule
    public final FleetServerRule fleetServer = new FleetServerRule();

    private ActivityController<AlarmsActivity> controller;
    private AlarmsActivity activity;
    private AlarmsListFragment fragment;

    @Before
    public void setUp() {
        // Fixed before the activity is built, so anything the screen derives from now during setup
        // sees TODAY.
        DateTimeUtils.setCurrentMillisFixed(TODAY.getMillis());
        PreferencesHelper preferencesHelper = new PreferencesHelper(RuntimeEnvironment.getApplication());
        preferencesHelper.storeCredentials("manager", "fleet-manager");
        // The refresh time is stored as the fixed now.
        preferencesHelper.storeAlarmDateRefresh(DateTime.now());
        controller = Robolectric.buildActivity(AlarmsActivity.class).setup();
        activity = controller.get();
        fragment = (AlarmsListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.act_alarms_container);
    }

    @After
    public void restoreTheClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void theCalendarDownloadsTheChosenDayAndAClickOpensTheAlarm() {
        shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.alarm_menu_calendar, 0);
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's earliest date is six months before the fixed today.
        assertEquals(TODAY.minusMonths(6).getMillis(), dialog.getDatePicker().getMinDate());
        // DatePicker months are zero-based, so 11 selects the twelfth month.
        dialog.getDatePicker().updateDate(2026, 11, 10);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The title counts the downloaded alarms, and the subtitle shows the chosen day as
        // dd/MM/yyyy.
        awaitTitle("Alarms (3)");
        assertEquals("10/12/2026", activity.getSupportActionBar().getSubtitle());
        ListView list = (ListView) activity.findViewById(R.id.entities_list_view);
        assertEquals(3, list.getCount());

        // Position 2 holds an alarm with no position: a toast explains and nothing starts.
        // Position 1 opens the detail screen for alarm 2.
        list.performItemClick(null, 2, 0);
        assertEquals(activity.getString(R.string.alarms_list_activity_no_position), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        list.performItemClick(null, 1, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlarmDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2L, intent.getLongExtra("selectedAlarmId", 0));
    }

    @Test
    public void theCalendarShownAgainAfterARotationStillSetsTheDay() {
        shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.alarm_menu_calendar, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating the activity while the picker is open must leave a picker whose confirm still
        // triggers the download.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();

        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.getDatePicker().updateDate(2026, 11, 10);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitTitle("Alarms (3)");
    }

    @Test
    public void aSecondDateWhileDownloadingIsDownloadedOnceTheFirstEnds() {
        // The second date arrives while the first download runs. The state keeps the first day
        // until that download ends, then the second day is downloaded and shown, with one alarm.
        fragment.onSetNewDate(DAY);
        fragment.onSetNewDate(DAY.plusDays(1));

        assertEquals(DAY.withTimeAtStartOfDay(), fragment.stateHelper.getCalendarDateOfAlarms());
        awaitTitle("Alarms (1)");
        assertEquals("11/12/2026", activity.getSupportActionBar().getSubtitle());
    }

    @Test
    public void anEmptyDayShowsTheEmptyState() {
        // The day before has no alarms, so the count is 0 and the empty view shows its no-alarms
        // text.
        fragment.onSetNewDate(DAY.minusDays(1));

        awaitTitle("Alarms (0)");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.entities_list_empty).getVisibility());
        assertEquals(activity.getString(R.string.empty_state_no_alarms),
                ((TextView) activity.findViewById(R.id.entities_list_empty_text)).getText().toString());
    }

    @Test
    public void offlineTheDateStaysAndTheUserIsTold() {
        // With no active network, the fragment shows the no-connection toast and stores no date.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        fragment.onSetNewDate(DAY);

        assertEquals(activity.getString(R.string.error_no_connection), ShadowToast.getTextOfLatestToast());
        assertNull(fragment.stateHelper.getCalendarDateOfAlarms());
    }

    @Test
    public void theSearchFiltersTheList() {
        fragment.onSetNewDate(DAY);
        awaitTitle("Alarms (3)");

        ((EditText) activity.findViewById(R.id.entities_list_search)).setText("braking");

        // Typing filters at once: the title shows matches over total, and the search term is kept
        // in the state helper.
        assertEquals("Alarms (1/3)", activity.getTitle().toString());
        assertEquals(1, ((ListView) activity.findViewById(R.id.entities_list_view)).getCount());
        assertEquals("braking", fragment.stateHelper.getCurrentSearchForAlarms());
    }

    /**
     * The assertion after the wait makes a timeout fail with both the expected and the actual
     * title.
     */
    private void awaitTitle(String title) {
        await(() -> title.equals(activity.getTitle().toString()));
        assertEquals(title, activity.getTitle().toString());
    }

    /**
     * Up to 200 rounds of idling the main looper and sleeping 25 ms, about five seconds in all. It
     * returns whether or not the condition came true, so callers assert afterwards.
     */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
