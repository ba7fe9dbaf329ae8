/*
 * Robolectric tests for the timeline on the person detail screen, run against the stubbed fleet
 * server. open() logs in with the given roles, stores the person, starts the activity and waits
 * for the timeline adapter. row() then forces a layout so rows can be looked up by position. The
 * tests cover a row's figures and click, rebinding when the day changes, the tablet inline map,
 * the private/professional switch and the comments bottom sheet. Roles passed to open() decide
 * which row controls are shown.
 */
package com.draveno.view.persons;

import static com.draveno.view.persons.DetailTestSupport.DAY;
import static com.draveno.view.persons.DetailTestSupport.detailIntent;
import static com.draveno.view.persons.DetailTestSupport.login;
import static com.draveno.view.persons.DetailTestSupport.storePerson;
import static com.draveno.view.persons.DetailTestSupport.waitUntil;
import static com.draveno.view.persons.PersonDetailActivityTest.text;
import static com.draveno.view.persons.PersonDetailActivityTest.timeline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.draveno.R;
import com.draveno.TelefleetApplication;
import com.draveno.di.modules.googleplay.GooglePlayModule;
import com.draveno.di.modules.person.PersonModule;
import com.draveno.di.modules.position.PositionModule;
import com.draveno.di.modules.user.UserModule;
import com.draveno.domain.model.DetailedActivity;
import com.draveno.stubs.fleetserver.FleetServerRule;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Rule;
import org.robolectric.annotation.Config;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    @Rule
    public FleetServerRule server = new FleetServerRule();

    /**
     * A RecyclerView has no child views until it is measured and laid out, so findViewByPosition
     * would return null. The exact 1080×8000 size is tall enough for every row of a test day to be
     * bound at once. Calling this again after data changes picks up rebound views.
     */
    static View row(RecyclerView rows, int position) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 8000);
        return rows.getLayoutManager().findViewByPosition(position);
    }

    private PersonDetailActivity open(long id, DateTime day, String... roles) throws InterruptedException {
        login(roles);
        storePerson(id);
        PersonDetailActivity activity = Robolectric.buildActivity(PersonDetailActivity.class, detailIntent(PersonDetailActivity.class, id, day))
                .setup().get();
        // The adapter is set only after the day's activities load, so row lookups before that
        // would find nothing.
        waitUntil(() -> timeline(activity).getAdapter() != null);
        return activity;
    }

    @Test
    public void aRowShowsItsFiguresAndItsClickLoadsThePositionsThenOpensTheMap() throws InterruptedException {
        PersonDetailActivity activity = open(101, DAY);
        // Rows are ordered with the stand-by activity at position 0 and the driving activity at
        // position 1.
        View driving = row(timeline(activity), 1);
        View standBy = row(timeline(activity), 0);

        assertEquals("32", text(driving.findViewById(R.id.entity_details_timeline_distance_activity), R.id.entity_status_activity_value_text_view));
        assertEquals(View.VISIBLE, standBy.findViewById(R.id.entity_details_timeline_item_poi_layout).getVisibility());
        assertEquals("Depot", text(standBy, R.id.entity_details_timeline_item_poi_text_view));
        // Without the switch and comment roles, both controls are hidden.
        assertEquals(View.GONE, driving.findViewById(R.id.private_pro_switch).getVisibility());
        assertEquals(View.GONE, driving.findViewById(R.id.comment_action).getVisibility());

        driving.findViewById(R.id.entity_details_timeline_item_card_view).performClick();
        // The map screen starts only after the positions finish loading, so the test polls for the
        // started activity.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonDetailMapActivity.class.getName(), map.getComponent().getClassName());
        // The intent carries the clicked row's activity, whose id is 2.
        assertEquals(2L, (long) ((DetailedActivity) map.getSerializableExtra("selectedActivity")).getId());
        // A detached fragment used only as an injection target, to read the position store that
        // the click filled.
        PersonDetailsMapFragment stored = new PersonDetailsMapFragment();
        ((TelefleetApplication) RuntimeEnvironment.getApplication()).getAppComponent()
                .personDetailComponent(new PersonModule(), new GooglePlayModule(), new UserModule(), new PositionModule()).inject(stored);
        long arrival = new DateTime("2026-12-10T08:45:00Z").getMillis();
        // The query spans from the start of the day to the same time on the next day. A position
        // timed 08:45 proves the click downloaded and stored the day's positions.
        assertTrue(stored.positionActivityManager.find(101L, DAY.withTimeAtStartOfDay(), DAY.plusDays(1), "PERSON").stream()
                .anyMatch(position -> position.getGpsDate().getMillis() == arrival));
    }

    @Test
    public void rowsOfAnotherDayHideTheAddressThatAStandByRowShowed() throws InterruptedException {
        PersonDetailActivity activity = open(101, DAY);
        // On the seeded day, the stand-by row at position 0 shows an address.
        assertEquals(View.VISIBLE, row(timeline(activity), 0).findViewById(R.id.entity_details_timeline_item_address_layout).getVisibility());

        activity.onSetNewDate(DAY.plusDays(1));

        // After the date change the timeline reloads with three rows. Every row must hide the
        // address, so a rebound view must not keep the visibility an earlier stand-by row set.
        waitUntil(() -> timeline(activity).getAdapter().getItemCount() == 3);
        for (int position = 0; position < 3; position++) {
            assertEquals(View.GONE, row(timeline(activity), position).findViewById(R.id.entity_details_timeline_item_address_layout).getVisibility());
        }
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onATabletARowClickRedrawsTheInlineMapInsteadOfOpeningTheMapScreen() throws InterruptedException {
        List<Runnable> downloads = new ArrayList<>();
        // Async tasks are queued instead of run, then run together after open(), so the downloads
        // finish at a point the test controls.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        PersonDetailActivity activity = open(101, DAY);
        downloads.forEach(Runnable::run);
        GoogleMap[] map = new GoogleMap[1];
        // Polls because the inline map, its first info window and the timeline adapter become
        // ready at different moments. Each pass asks the map fragment again until the map is
        // delivered.
        waitUntil(() -> {
            PersonDetailsMapFragment inline = (PersonDetailsMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.act_person_detail_map_fragment);
            ((SupportMapFragment) inline.getChildFragmentManager().findFragmentById(R.id.fragment_map)).getMapAsync(googleMap -> map[0] = googleMap);
            return map[0] != null && map[0].getShownInfoWindow() != null && timeline(activity).getAdapter() != null;
        });
        assertEquals("Depot", ((TextView) map[0].getShownInfoWindow().findViewById(R.id.info_map_entity_window_address)).getText().toString());
        int lines = map[0].getPolylines().size();
        int markers = map[0].getMarkers().size();
        // Clears any intents queued during startup, so the final null check only sees what the row
        // click started.
        shadowOf(activity).clearNextStartedActivities();

        row(timeline(activity), 1).findViewById(R.id.entity_details_timeline_item_card_view).performClick();

        // A redraw replaces the track: the line and marker counts stay the same, a width-8 line
        // marks the selected activity, and no map screen is started.
        assertEquals(lines, map[0].getPolylines().size());
        assertEquals(markers, map[0].getMarkers().size());
        assertTrue(map[0].getPolylines().stream().anyMatch(line -> line.getWidth() == 8));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theSwitchMakesAnActivityPrivateAndRevertsWhenOfflineOrRefused() throws InterruptedException {
        // The PRIVATE_PRO_ACTIVITY_SWITCH role makes the switch visible.
        PersonDetailActivity activity = open(101, DAY, "PRIVATE_PRO_ACTIVITY_SWITCH");
        SwitchCompat proSwitch = row(timeline(activity), 1).findViewById(R.id.private_pro_switch);
        assertTrue(proSwitch.isChecked());
        assertEquals("Professional", proSwitch.getText());

        proSwitch.setChecked(false);
        // Waits until the stored status of activity 1 becomes PRIVATE and the progress bar hides,
        // which means the update round trip has ended.
        waitUntil(() -> "PRIVATE".equals(status(activity, 1)) && !progressShown(activity));
        // Looked up again because the row is rebound after the update, and the old switch view may
        // no longer be the one shown.
        SwitchCompat privateSwitch = row(timeline(activity), 1).findViewById(R.id.private_pro_switch);
        assertFalse(privateSwitch.isChecked());
        assertEquals("Private", privateSwitch.getText());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored for the refused case below.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Offline, the check fails at once: the no-connection toast appears and the rebound switch
        // goes back to unchecked.
        privateSwitch.setChecked(true);
        assertEquals(activity.getString(R.string.error_no_connection), ShadowToast.getTextOfLatestToast());
        assertFalse(((SwitchCompat) row(timeline(activity), 1).findViewById(R.id.private_pro_switch)).isChecked());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // Person 102 on the next day, with an extra role. The server is expected to refuse this
        // change, so the switch must return to checked.
        PersonDetailActivity refused = open(102, DAY.plusDays(1), "PRIVATE_PRO_ACTIVITY_SWITCH", "PERSON_ACTIVITY_PROFILE");
        // Toast count taken before the change, so the wait below detects the new toast whatever
        // text it has.
        int toasts = ShadowToast.shownToastCount();
        ((SwitchCompat) row(timeline(refused), 0).findViewById(R.id.private_pro_switch)).setChecked(false);
        waitUntil(() -> ShadowToast.shownToastCount() > toasts && !progressShown(refused));
        assertTrue(((SwitchCompat) row(timeline(refused), 0).findViewById(R.id.private_pro_switch)).isChecked());
    }

    private static String status(PersonDetailActivity activity, int position) {
        RecyclerView rows = timeline(activity);
        // Returns null until the adapter holds that many rows. Status is read from the stored
        // person 101, not from the row view.
        return rows.getAdapter().getItemCount() > position ? activity.personManager.findUnique(101L, true).getActivities().get(position).getStatus() : null;
    }

    private static boolean progressShown(PersonDetailActivity activity) {
        return activity.findViewById(R.id.entity_details_timeline_progress_bar).getVisibility() == View.VISIBLE;
    }

    @Test
    public void commentsAreListedAddedAndEdited() throws InterruptedException {
        PersonDetailActivity activity = open(101, DAY, "ACTIVITY_COMMENTS");
        TextView count = row(timeline(activity), 1).findViewById(R.id.comment_action);
        // With the ACTIVITY_COMMENTS role, the row shows its comment count, which starts at 1.
        assertEquals("1", count.getText().toString());

        count.performClick();
        LinearLayout comments = activity.findViewById(R.id.comment_bottom_sheet_list_layout);
        waitUntil(() -> comments.getChildCount() == 1);
        // Each entry is checked with endsWith because the comment text comes after other text in
        // the same view.
        assertTrue(((TextView) comments.getChildAt(0)).getText().toString().endsWith("Delivery to the Saint-Denis client"));

        EditText editText = activity.findViewById(R.id.comment_bottom_sheet_edit_text);
        editText.setText("Parked at the back");
        activity.findViewById(R.id.comment_bottom_sheet_send_button).performClick();
        // The count reads 2 as soon as send is pressed, before the list has reloaded.
        assertEquals("2", count.getText().toString());
        waitUntil(() -> comments.getChildCount() == 2);

        // Clicking an existing entry loads its text into the editor. The next send edits that
        // comment instead of adding one, so the list stays at two.
        comments.getChildAt(1).performClick();
        assertEquals("Parked at the back", editText.getText().toString());
        editText.setText("Parked at the front");
        activity.findViewById(R.id.comment_bottom_sheet_send_button).performClick();
        waitUntil(() -> ((TextView) comments.getChildAt(1)).getText().toString().endsWith("Parked at the front"));
        assertEquals(2, comments.getChildCount());
    }
}
