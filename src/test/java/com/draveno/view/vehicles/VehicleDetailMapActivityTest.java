/*
 * Runs VehicleDetailMapActivity under Robolectric with tablet resources against the local fleet
 * server that FleetServerRule starts. The test seeds the vehicle's name through injection and
 * holds back the AsyncTask download. It runs that download and drains the main looper while the
 * activity is still not visible, then makes it visible. It then checks the title, the day's
 * polylines and markers, the open info window and the removed loading mask. mapOf reaches the
 * GoogleMap through the nested fragment that holds it.
 */
package com.draveno.view.vehicles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.draveno.R;
import com.draveno.TelefleetApplication;
import com.draveno.di.modules.googleplay.GooglePlayModule;
import com.draveno.di.modules.position.PositionModule;
import com.draveno.di.modules.user.UserModule;
import com.draveno.di.modules.vehicle.VehicleModule;
import com.draveno.domain.model.EntityStatusType;
import com.draveno.helpers.PreferencesHelper;
import com.draveno.stubs.fleetserver.FleetServerRule;
import com.draveno.webservices.dto.TransportationEntityDTO;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class VehicleDetailMapActivityTest {

    @Rule
    public final FleetServerRule fleetServer = new FleetServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * sw600dp selects the smallest-width 600dp resources, which is the tablet layout this test is
     * named for.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletDownloadsTheVehiclesDayAndDrawsItEvenBeforeTheMapIsLaidOut() throws Exception {
        // The fleet server answers 401 to any request whose Basic login and password match no user
        // in its data.
        new PreferencesHelper(context).storeCredentials("manager", "fleet-manager");
        VehicleDetailsMapFragment stores = new VehicleDetailsMapFragment();
        ((TelefleetApplication) context).getAppComponent()
                .vehicleDetailComponent(new VehicleModule(), new GooglePlayModule(), new UserModule(), new PositionModule())
                .inject(stores);
        stores.vehicleManager.add(201L, new ObjectMapper().readValue("{\"name\":\"Van AB-123-CD\"}", TransportationEntityDTO.class));
        Intent intent = new Intent(context, VehicleDetailMapActivity.class)
                .putExtra("entityId", 201L)
                .putExtra("argFlag", 0)
                .putExtra("selectedDate", "2026-12-10T12:00:00.000Z");

        List<Runnable> downloads = new ArrayList<>();
        // AsyncTasks go into this list instead of running, so the test decides when the download
        // happens and can count them.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);

        // The missing visible() call leaves the window unattached, so the data is handled before
        // any layout.
        ActivityController<VehicleDetailMapActivity> screen = Robolectric.buildActivity(VehicleDetailMapActivity.class, intent)
                .create().start().postCreate(null).resume();
        // Exactly one download must be queued by the time resume returns.
        assertEquals(1, downloads.size());
        downloads.get(0).run();
        // the day's positions arrive before the map view is laid out
        shadowOf(Looper.getMainLooper()).idle();
        // visible() attaches the window only after the positions were handled, which is the order
        // the test name describes.
        VehicleDetailMapActivity activity = screen.visible().get();
        GoogleMap map = mapOf(activity);

        assertEquals("Van AB-123-CD", activity.getSupportActionBar().getTitle());
        List<Polyline> lines = map.getPolylines();
        // Only the second and third lines' colours are checked; the first line's colour is not
        // asserted.
        assertEquals(3, lines.size());
        assertEquals(EntityStatusType.DRIVING.getColorId(context), lines.get(1).getColor());
        assertEquals(EntityStatusType.STOPPED.getColorId(context), lines.get(2).getColor());
        assertEquals(6, map.getMarkers().size());
        // An info window must already be open, showing the address text of a stop.
        assertEquals("Depot", ((TextView) map.getShownInfoWindow().findViewById(R.id.info_map_entity_window_address)).getText().toString());
        // A null result means the loading mask view has been removed from the hierarchy once
        // loading finished.
        assertNull(activity.findViewById(R.id.loading_mask));
    }

    /**
     * The one-element array lets the callback lambda store its result; if the callback has not run
     * by the time the looper is idle, this returns null.
     */
    private GoogleMap mapOf(VehicleDetailMapActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        // The map fragment is nested in the child fragment manager of the fragment at
        // act_map_main_layout, not in the activity's own manager.
        SupportMapFragment mapFragment = (SupportMapFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.act_map_main_layout).getChildFragmentManager().findFragmentById(R.id.fragment_map);
        mapFragment.getMapAsync(googleMap -> map[0] = googleMap);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }
}
