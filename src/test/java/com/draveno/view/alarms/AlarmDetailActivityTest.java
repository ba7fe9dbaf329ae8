/*
 * Checks the alarm detail screen. It covers the screen's texts, icon, map marker and options menu
 * for an alarm from the shared alarm store, its defaults for a sparse alarm, and the error dialog
 * for an unknown id. setUp injects a spare alarm list fragment from the app component, so the
 * tests can fill the same alarm store the detail screen reads. The alarms come either from the
 * fleet server rule or from JSON parsed with Jackson. open launches the activity with the alarm id
 * as an extra, runs the main looper, and captures the GoogleMap of the nested map fragment into
 * the map field.
 */
package com.draveno.view.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.draveno.R;
import com.draveno.TelefleetApplication;
import com.draveno.di.modules.alarm.AlarmModule;
import com.draveno.di.modules.googleplay.GooglePlayModule;
import com.draveno.di.modules.user.UserModule;
import com.draveno.helpers.PreferencesHelper;
import com.draveno.stubs.fleetserver.FleetServerRule;
import com.draveno.webservices.dto.AlarmDTO;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.Arrays;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlarmDetailActivityTest {

    @Rule
    public final FleetServerRule fleetServer = new FleetServerRule();

    /**
     * Serves only as an injection target, to reach the app's alarm store and alarm interactor.
     */
    private final AlarmsListFragment injected = new AlarmsListFragment();
    private GoogleMap map;

    @Before
    public void setUp() {
        TelefleetApplication application = (TelefleetApplication) RuntimeEnvironment.getApplication();
        new PreferencesHelper(application).storeCredentials("manager", "fleet-manager");
        application.getAppComponent().alarmListComponent(new UserModule(), new AlarmModule(), new GooglePlayModule()).inject(injected);
    }

    @Test
    public void theDetailAndTheMapShowTheServerAlarm() {
        // The served alarms for the list test's day go into the store before the screen opens,
        // because the screen looks the id up there.
        injected.alarmManager.add(injected.alarmInteractor.getAlarms(AlarmsListFragmentTest.DAY).toList().toBlocking().single());

        AlarmDetailActivity activity = open(1L);

        assertEquals("Speeding", text(activity, R.id.alarm_detail_type));
        // The expected date is the alarm's UTC time shifted to the device's default zone and
        // formatted as dd/MM/yyyy HH:mm:ss, so the check holds in any zone.
        assertEquals(new DateTime(2026, 12, 10, 8, 20, DateTimeZone.UTC).toDateTime(DateTimeZone.getDefault()).toString("dd/MM/yyyy HH:mm:ss"),
                text(activity, R.id.alarm_detail_gps_date));
        TextView address = (TextView) activity.findViewById(R.id.alarm_detail_address);
        assertTrue(address.getText().toString().contains("Saint-Denis"));
        // A null typeface counts as normal, so this only fails for a styled address; italics are
        // reserved for a point of interest.
        assertEquals(Typeface.NORMAL, address.getTypeface() == null ? Typeface.NORMAL : address.getTypeface().getStyle());
        String entityName = text(activity, R.id.alarm_detail_associated_entity_item);
        assertFalse(entityName.isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.alarm_detail_associated_entity_none).getVisibility());
        assertNotNull(activity.findViewById(R.id.alarm_detail_icon).getBackground());

        // There is exactly one marker, at the alarm's coordinates and titled with the associated
        // entity's name, and the map refresh action stays hidden on this screen.
        Marker marker = map.getMarkers().get(0);
        assertEquals(1, map.getMarkers().size());
        assertEquals(48.9011, marker.getPosition().latitude, 1e-9);
        assertEquals(2.355, marker.getPosition().longitude, 1e-9);
        assertEquals(entityName, marker.getTitle());
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.entities_map_refresh).isVisible());
    }

    @Test
    public void anAlarmWithoutPositionNorEntityKeepsTheDefaultsAndAPoiIsItalic() throws Exception {
        ObjectMapper mapper = new ObjectMapper().registerModule(new JodaModule());
        // Alarm 7 has only an id and a type. Alarm 8 has an entity and a position whose poi is
        // shown instead of an address.
        injected.alarmManager.add(Arrays.asList(
                mapper.readValue("{\"id\": 7, \"type\": \"Panic button\"}", AlarmDTO.class),
                mapper.readValue("{\"id\": 8, \"type\": \"Speeding\", \"entityName\": \"Van 2\", \"pos\": {\"latitude\": 48.85,"
                        + " \"longitude\": 2.35, \"poi\": \"Depot\"}}", AlarmDTO.class)));

        AlarmDetailActivity activity = open(7L);

        // A missing address and GPS date fall back to their strings, the no-entity label shows,
        // and the marker still exists, at latitude 0.
        assertEquals(activity.getString(R.string.alarms_detail_no_address), text(activity, R.id.alarm_detail_address));
        assertEquals(activity.getString(R.string.alarms_detail_no_date), text(activity, R.id.alarm_detail_gps_date));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.alarm_detail_associated_entity_none).getVisibility());
        assertEquals(0.0, map.getMarkers().get(0).getPosition().latitude, 0);

        TextView poi = (TextView) open(8L).findViewById(R.id.alarm_detail_address);
        assertEquals("Depot", poi.getText().toString());
        // A point-of-interest address is shown in italics.
        assertEquals(Typeface.ITALIC, poi.getTypeface().getStyle());
    }

    @Test
    public void anUnknownAlarmShowsTheErrorWhoseButtonReturnsToTheList() {
        // For an id that is not in the store, no map is delivered, so map stays null.
        AlarmDetailActivity activity = open(99L);
        assertNull(map);

        // Advancing the main looper's clock by one second lets work posted with a delay run before
        // the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.error), shadowOf(dialog).getMessage().toString());
        // The dialog's positive button starts the alarm list and finishes this screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlarmsActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private AlarmDetailActivity open(long alarmId) {
        // Cleared so that a map left over from an earlier open cannot be taken for this one.
        map = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmDetailActivity.class).putExtra("selectedAlarmId", alarmId);
        AlarmDetailActivity activity = Robolectric.buildActivity(AlarmDetailActivity.class, intent).setup().get();
        // Runs posted work so the map fragment is attached before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlarmDetailsMapFragment mapFragment = (AlarmDetailsMapFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.act_alarm_detail_map_container);
        // The container may hold no map fragment; in that case map is left null.
        if (mapFragment != null) {
            ((SupportMapFragment) mapFragment.getChildFragmentManager().findFragmentById(R.id.fragment_map))
                    .getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            map = googleMap;
                        }
                    });
            // getMapAsync delivers its callback through the main looper, so the looper is run
            // again before returning.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static String text(AlarmDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
