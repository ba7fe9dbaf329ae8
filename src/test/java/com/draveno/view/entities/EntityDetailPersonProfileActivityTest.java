/*
 * Drives the person's own profile detail screen against the stub fleet server. open logs in with
 * the profile role and the master switch role, stores person 101, and waits until the status
 * actions and the timeline adapter are filled, because both load asynchronously. The tests then
 * check the title, tabs, timeline and drawer, and the calendar and map menu items. They also cover
 * the map for a person never stored beforehand, and the private/pro master switch both online and
 * offline.
 */
package com.draveno.view.entities;

import static com.draveno.view.persons.DetailTestSupport.DAY;
import static com.draveno.view.persons.DetailTestSupport.detailIntent;
import static com.draveno.view.persons.DetailTestSupport.login;
import static com.draveno.view.persons.DetailTestSupport.storePerson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.draveno.R;
import com.draveno.Screens;
import com.draveno.di.AppRetrofit;
import com.draveno.helpers.PreferencesHelper;
import com.draveno.internal.services.interactors.PrivateActivityManagementInteractorImpl;
import com.draveno.stubs.fleetserver.FleetServerRule;
import com.draveno.view.persons.PersonDetailMapActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EntityDetailPersonProfileActivityTest {

    @Rule
    public FleetServerRule server = new FleetServerRule();

    private EntityDetailPersonProfileActivity open() throws Exception {
        login(PreferencesHelper.ROLE_PERSON_ACTIVITY_PROFILE, PreferencesHelper.ROLE_PRIVATE_PRO_MASTER_SWITCH);
        storePerson(101);
        EntityDetailPersonProfileActivity activity = Robolectric.buildActivity(EntityDetailPersonProfileActivity.class,
                detailIntent(EntityDetailPersonProfileActivity.class, 101, DAY)).setup().get();
        // Waits for the action row and the timeline adapter together, since the assertions that
        // follow read both.
        Screens.waitFor(() -> actions(activity).getChildCount() > 0
                && ((RecyclerView) activity.findViewById(R.id.entity_details_timeline_recycler_view)).getAdapter() != null);
        return activity;
    }

    private static LinearLayout actions(EntityDetailPersonProfileActivity activity) {
        return activity.findViewById(R.id.entity_details_status_all_actions_layout);
    }

    private static String switchText(EntityDetailPersonProfileActivity activity) {
        // Reads the label of the first action, which is the master switch entry for these roles.
        return ((TextView) actions(activity).getChildAt(0).findViewById(R.id.entity_status_action_name_text_view)).getText().toString();
    }

    @Test
    public void showsTheUsersOwnDayWithCalendarMapAndDrawer() throws Exception {
        EntityDetailPersonProfileActivity activity = open();

        assertEquals("Alice Martin", activity.getSupportActionBar().getTitle());
        // DAY is 10 December 2026, and the subtitle shows it day first.
        assertEquals("10/12/2026", activity.getSupportActionBar().getSubtitle());
        TabLayout tabs = activity.findViewById(R.id.act_person_detail_tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.entity_details_timeline_recycler_view)).getAdapter().getItemCount());
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // For the profile user, the drawer marks its own activity item as checked and hides the
        // persons list.
        assertTrue(navigationView.getMenu().findItem(R.id.nav_my_activity).isChecked());
        assertFalse(navigationView.getMenu().findItem(R.id.nav_persons).isVisible());

        // Menu handlers are called directly with fake items. Executing the pending transactions
        // makes the calendar dialog fragment findable by its tag straight away.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_calendar));
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("Date Picker Dialog"));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_entity_details_map));
        Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(PersonDetailMapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMapOfAPersonNotStoredYetOpensOnTheShownDayOfALightSubscription() throws Exception {
        login(PreferencesHelper.ROLE_PERSON_ACTIVITY_PROFILE, PreferencesHelper.ROLE_LIGHT_SUBSCRIPTION);
        EntityDetailPersonProfileActivity activity = Robolectric.buildActivity(EntityDetailPersonProfileActivity.class,
                detailIntent(EntityDetailPersonProfileActivity.class, 101, DAY)).setup().get();

        activity.onSetNewDate(DAY.plusDays(1));
        // DAY plus one day is 11 December, so the state helper reaching day 11 shows the new date
        // was applied before the map item is used.
        Screens.waitFor(() -> activity.stateHelper.getCalendarDateEntity().getDayOfMonth() == 11);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_entity_details_map));
        Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(101L, map.getLongExtra("entityId", 0));
        // Only the date prefix of the string extra is checked, so its time part and zone do not
        // matter.
        assertTrue(map.getStringExtra("selectedDate").startsWith("2026-12-11"));
    }

    @Test
    public void theMasterSwitchChangesTheServerStateAndRefreshesOrSaysItIsOffline() throws Exception {
        EntityDetailPersonProfileActivity activity = open();
        // Before any click, the switch offers to activate private mode.
        assertEquals(activity.getString(R.string.detail_entity_activate_master_switch_private_pro), switchText(activity));

        // Clicking the first action asks the server to change the private/pro state.
        actions(activity).getChildAt(0).performClick();

        Screens.waitFor(() -> actions(activity).getChildCount() > 0
                && switchText(activity).equals(activity.getString(R.string.detail_entity_deactivate_master_switch_private_pro)));
        // Confirms the change on the stub server itself, through a fresh interactor logged in as
        // the manager, rather than trusting the screen.
        assertTrue(new PrivateActivityManagementInteractorImpl(AppRetrofit.build("manager", "fleet-manager")).getState(201L).toBlocking().single().isPrivateState());
        assertEquals(View.VISIBLE, actions(activity).getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the app see no connection. The click should then raise
        // a toast right away, which is checked without waiting.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        actions(activity).getChildAt(0).performClick();
        assertEquals(activity.getString(R.string.error_no_connection), ShadowToast.getTextOfLatestToast());
    }
}
