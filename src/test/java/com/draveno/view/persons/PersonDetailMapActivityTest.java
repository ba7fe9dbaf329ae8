/*
 * Robolectric tests for the person map screen. A @Before step seeds one person and one day of
 * positions through injected managers; each test then opens PersonDetailMapActivity with open(),
 * reaches the GoogleMap inside its fragment with mapOf(), and checks track lines, markers, info
 * windows, menu actions, permission requests and toasts. open() and mapOf() idle the main looper,
 * because map callbacks and posted UI work only run when it drains. In assertWindow, a null
 * expectation means the view must be GONE.
 */
package com.draveno.view.persons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.draveno.R;
import com.draveno.TelefleetApplication;
import com.draveno.di.modules.googleplay.GooglePlayModule;
import com.draveno.di.modules.person.PersonModule;
import com.draveno.di.modules.position.PositionModule;
import com.draveno.di.modules.user.UserModule;
import com.draveno.domain.model.DetailedActivity;
import com.draveno.domain.model.EntityStatusType;
import com.draveno.helpers.PreferencesHelper;
import com.draveno.webservices.dto.DetailedPositionDTO;
import com.draveno.webservices.dto.PersonDTO;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonDetailMapActivityTest {

    /**
     * Six positions with single quotes so the JSON stays readable; they are swapped for double
     * quotes before parsing. Only four carry a usable fix: the one at 0.0/0.0 and the one with no
     * coordinates are expected to be dropped. That leaves four points joined by three track
     * segments.
     */
    private static final String POSITIONS = "["
            + "{'gpsDate':'2026-12-10T08:00:00Z','latitude':48.80,'longitude':2.30,'poi':'Depot','status':'STOPPED'},"
            + "{'gpsDate':'2026-12-10T08:10:00Z','latitude':0.0,'longitude':0.0,'status':'DRIVING'},"
            + "{'gpsDate':'2026-12-10T08:20:00Z','latitude':48.85,'longitude':2.35,'status':'DRIVING','heading':90,'speed':42.7},"
            + "{'gpsDate':'2026-12-10T08:30:00Z','status':'DRIVING'},"
            + "{'gpsDate':'2026-12-10T08:40:00Z','latitude':48.87,'longitude':2.36,'status':'STAND_BY'},"
            + "{'gpsDate':'2026-12-10T09:00:00Z','latitude':48.90,'longitude':2.40,'poi':'Client','status':'STOPPED'}]";

    /**
     * JodaModule lets Jackson turn the ISO timestamps into the Joda date types used by the DTOs
     * and DetailedActivity.
     */
    private final ObjectMapper mapper = new ObjectMapper().registerModule(new JodaModule());
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Activity window from 08:15 to 08:50. It decides which track segments are drawn thick and
     * where the camera centres.
     */
    private DetailedActivity selectedActivity;

    @Before
    public void storePersonAndPositions() throws Exception {
        // The fragment is never attached to an activity. It only serves as an injection target, so
        // the test can reach the person and position managers and fill them before any screen
        // reads them.
        PersonDetailsMapFragment stores = new PersonDetailsMapFragment();
        ((TelefleetApplication) context).getAppComponent()
                .personDetailComponent(new PersonModule(), new GooglePlayModule(), new UserModule(), new PositionModule())
                .inject(stores);
        stores.personManager.add(101L, mapper.readValue("{\"name\":\"Alice Martin\"}", PersonDTO.class));
        List<DetailedPositionDTO> positions = mapper.readValue(POSITIONS.replace('\'', '"'), new TypeReference<List<DetailedPositionDTO>>() {
        });
        // Stored under id 101 and type "PERSON", the same id that open() puts in the intent, so
        // the screen finds these positions without downloading.
        stores.positionActivityManager.add(101L, "PERSON", positions);
        // Built from JSON so the Joda fields are parsed the same way as in production DTOs.
        selectedActivity = mapper.readValue("{\"status\":\"DRIVING\",\"dateFrom\":\"2026-12-10T08:15:00Z\",\"dateTo\":\"2026-12-10T08:50:00Z\"}", DetailedActivity.class);
    }

    @Test
    public void opensOnThePersonsDayWithTheArrivalWindowShown() {
        PersonDetailMapActivity activity = open(null);
        GoogleMap map = mapOf(activity);

        assertEquals("Alice Martin", activity.getSupportActionBar().getTitle());
        // Four fixed points give three segments; the skipped positions add none.
        assertEquals(3, map.getPolylines().size());
        List<Marker> markers = map.getMarkers();
        assertEquals(5, markers.size());
        // Index 3 is the last fixed position, which has the poi "Client". With no selected
        // activity, its info window is expected to open by default.
        Marker arrival = markers.get(3);
        assertEquals(new LatLng(48.90, 2.40), arrival.getPosition());
        assertTrue(arrival.isInfoWindowShown());
        assertWindow(map, "Arrival", "Client", null);
        // Index 4 is the first fixed position, so the start point comes after the arrival marker
        // in the marker list.
        assertEquals(new LatLng(48.80, 2.30), markers.get(4).getPosition());
    }

    @Test
    public void trackSkipsPointsWithoutFixColoursByStatusAndThickensTheSelectedActivity() {
        GoogleMap map = mapOf(open(selectedActivity));

        List<Polyline> lines = map.getPolylines();
        int stopped = EntityStatusType.STOPPED.getColorId(context);
        int standBy = EntityStatusType.STAND_BY.getColorId(context);
        // Segments ending at 08:20 and 08:40 fall inside the 08:15–08:50 window and are expected
        // at width 8. The segment ending at 09:00 lies outside it and keeps width 3.
        assertLine(lines.get(0), stopped, 8, new LatLng(48.80, 2.30), new LatLng(48.85, 2.35));
        assertLine(lines.get(1), standBy, 8, new LatLng(48.85, 2.35), new LatLng(48.87, 2.36));
        assertLine(lines.get(2), standBy, 3, new LatLng(48.87, 2.36), new LatLng(48.90, 2.40));
        // The camera target is the midpoint of the two fixed positions timed inside the window:
        // (48.85+48.87)/2 = 48.86 and (2.35+2.36)/2 = 2.355.
        assertEquals(new LatLng(48.86, 2.355), map.getCameraPosition().target);

        // Marker 1 sits at 48.85, 2.35. The click only opens its window after the looper is idled.
        map.clickMarker(map.getMarkers().get(1));
        shadowOf(Looper.getMainLooper()).idle();
        // This position has no poi, so the address falls back to its coordinates and the title is
        // hidden. Its speed of 42.7 is shown rounded to 43.
        assertWindow(map, null, "48.85, 2.35", "Speed : 43 km/h");
    }

    @Test
    public void positionsDownloadedAfterTheMapClosedAreDrawnWithoutACrash() {
        PersonDetailMapActivity activity = open(null);
        PersonDetailsMapFragment fragment = (PersonDetailsMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.act_map_main_layout);
        // commitNow removes the fragment synchronously, so the callback below runs on a detached
        // fragment, as it would when a download finishes after the map has closed.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();

        fragment.onPositionsTaskSuccess();

        // The expected result is the generic error toast, not an exception.
        assertEquals(context.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mapTypeChosenFromTheMenuIsKeptForTheNextMap() {
        PersonDetailMapActivity activity = open(null);
        MenuBuilder menu = menuOf(activity);
        // With the default map type, the Hybrid entry is not offered.
        assertNull(menu.findItem(R.id.map_type_Hybrid));

        menu.performIdentifierAction(R.id.map_type_Satellite, 0);

        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, mapOf(activity).getMapType());
        // The choice is written to preferences, which is where the next screen reads its map type
        // from.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, new PreferencesHelper(context).storedMapType());
        PersonDetailMapActivity next = open(null);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, mapOf(next).getMapType());
        // A satellite map carries no custom style, and the menu now offers Hybrid because the
        // current type is no longer the default.
        assertNull(mapOf(next).getMapStyle());
        assertNotNull(menuOf(next).findItem(R.id.map_type_Hybrid));
    }

    @Test
    public void theMyLocationLayerAsksForAPermissionThatTheAppDeclares() throws Exception {
        // Opening the screen is enough to trigger the request, since the my-location layer asks
        // for the permission during setup.
        String asked = shadowOf(open(null)).getLastRequestedPermission().requestedPermissions[0];

        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked);
        // The permission asked for must also be listed in the manifest; Android does not grant an
        // undeclared permission, whatever the user answers.
        assertTrue(Arrays.asList(context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions)
                .contains(asked));
    }

    @Test
    public void refreshOfflineTellsThereIsNoConnection() {
        PersonDetailMapActivity activity = open(null);
        // A null active network is what the connectivity check reads as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        menuOf(activity).performIdentifierAction(R.id.entities_map_refresh, 0);

        assertEquals(context.getString(R.string.error_no_connection), ShadowToast.getTextOfLatestToast());
        // The track drawn before going offline stays on the map, still three lines.
        assertEquals(3, mapOf(activity).getPolylines().size());
    }

    /**
     * Intent extras match what the screen reads: entity 101 from the seeded data, flag 0, and a
     * selected date at noon UTC on the seeded day.
     */
    private PersonDetailMapActivity open(DetailedActivity activity) {
        Intent intent = new Intent(context, PersonDetailMapActivity.class)
                .putExtra("entityId", 101L)
                .putExtra("argFlag", 0)
                .putExtra("selectedDate", "2026-12-10T12:00:00.000Z");
        if (activity != null) {
            intent.putExtra("selectedActivity", activity);
        }
        // setup() drives create, start, post-create and resume. The extra idle flushes work those
        // steps posted to the main looper.
        PersonDetailMapActivity mapActivity = Robolectric.buildActivity(PersonDetailMapActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return mapActivity;
    }

    private GoogleMap mapOf(PersonDetailMapActivity activity) {
        // A one-element array lets the lambda hand the map out, since a lambda cannot assign a
        // local variable.
        GoogleMap[] map = new GoogleMap[1];
        SupportMapFragment mapFragment = (SupportMapFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.act_map_main_layout).getChildFragmentManager().findFragmentById(R.id.fragment_map);
        // getMapAsync delivers through the main looper, so map[0] stays null until the idle below.
        mapFragment.getMapAsync(googleMap -> map[0] = googleMap);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private MenuBuilder menuOf(PersonDetailMapActivity activity) {
        // A fresh MenuBuilder is filled on each call, so every call shows the menu as the activity
        // builds it at that moment.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    private static void assertLine(Polyline line, int color, float width, LatLng... points) {
        assertEquals(color, line.getColor());
        // Width is compared with delta 0, so 8 and 3 must match exactly.
        assertEquals(width, line.getWidth(), 0);
        // List equality checks both the points and their order along the segment.
        assertEquals(List.of(points), line.getPoints());
    }

    private static void assertWindow(GoogleMap map, String title, String address, String speed) {
        View window = map.getShownInfoWindow();
        assertText(window.findViewById(R.id.info_map_entity_window_title), title);
        assertText(window.findViewById(R.id.info_map_entity_window_address), address);
        assertText(window.findViewById(R.id.info_map_entity_window_speed), speed);
    }

    private static void assertText(TextView view, String text) {
        // For a null text the view must be GONE; otherwise it must be VISIBLE and show exactly
        // that text.
        assertEquals(text == null ? View.GONE : View.VISIBLE, view.getVisibility());
        if (text != null) {
            assertEquals(text, view.getText().toString());
        }
    }
}
