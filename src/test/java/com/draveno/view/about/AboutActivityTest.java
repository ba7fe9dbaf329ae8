/*
 * Exercises the about screen and the navigation drawer it carries. start writes a login, roles and
 * a person id into preferences before building the activity, so the drawer built during setup sees
 * them; visibleEntries lists the menu ids left visible. Tests check the version text, the legal
 * links opened as view intents, which entries each role sees, where each entry leads, and that
 * back closes an open drawer before finishing the screen.
 */
package com.draveno.view.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.draveno.R;
import com.draveno.Screens;
import com.draveno.helpers.PreferencesHelper;
import com.draveno.view.menu.MenuPagesEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionAndOpensTheLegalPages() throws Exception {
        AboutActivity activity = start("manager");

        // The expected text is formatted from the installed package's versionName, so it follows
        // whatever version the build declares.
        String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        assertEquals(activity.getString(R.string.about_version, version), ((TextView) activity.findViewById(R.id.about_version)).getText().toString());

        // Each legal link starts an ACTION_VIEW intent for its own page.
        activity.findViewById(R.id.about_legal_terms_use).performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://app.example/ui/pdf/terms_and_conditions", terms.getDataString());
        activity.findViewById(R.id.about_legal_privacy_policy).performClick();
        assertEquals("https://app.example/ui/pdf/privacy_policy", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theDrawerShowsWhatTheRolesAllow() {
        // A login with no roles sees persons, alarms and about; the person-activity role sees only
        // its own activity and about.
        assertEquals(Arrays.asList(R.id.nav_persons, R.id.nav_alarms, R.id.nav_about), visibleEntries(start("manager")));
        assertEquals(Arrays.asList(R.id.nav_my_activity, R.id.nav_about), visibleEntries(start("alice", PreferencesHelper.ROLE_PERSON_ACTIVITY_PROFILE)));
    }

    @Test
    public void theDrawerOpensEveryPageItListsAndBackClosesItFirst() throws Exception {
        AboutActivity activity = start("alice", PreferencesHelper.ROLE_PERSON_ACTIVITY_PROFILE);
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);

        // My activity opens the entity detail page with the stored person id as entityId. About,
        // the current page, starts nothing.
        navigationView.getMenu().performIdentifierAction(R.id.nav_my_activity, 0);
        Intent myActivity = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuPagesEnum.ENTITY_DETAIL_PAGE.getActivityClass().getName(), myActivity.getComponent().getClassName());
        assertEquals(101L, myActivity.getLongExtra("entityId", -1));
        navigationView.getMenu().performIdentifierAction(R.id.nav_about, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        AboutActivity managerActivity = start("manager");
        NavigationView managerNavigation = managerActivity.findViewById(R.id.nav_view);
        // Each page listed for the manager opens the activity class that MenuPagesEnum gives it.
        for (MenuPagesEnum page : Arrays.asList(MenuPagesEnum.PERSONS_PAGE, MenuPagesEnum.ALARMS_PAGE)) {
            managerNavigation.getMenu().performIdentifierAction(page.getMenuId(), 0);
            assertEquals(page.getActivityClass().getName(), shadowOf(managerActivity).getNextStartedActivity().getComponent().getClassName());
        }

        // The drawer is opened without animation. The first back must close it, and computeScroll
        // is pumped inside the wait so the closing slide advances. Only the second back finishes
        // the screen.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        Screens.waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * storePersonId provides the id that the my-activity entry passes as entityId.
     */
    private static AboutActivity start(String login, String... roles) {
        PreferencesHelper preferencesHelper = new PreferencesHelper(RuntimeEnvironment.getApplication());
        preferencesHelper.storeCredentials(login, "secret");
        preferencesHelper.storeRoles(Arrays.asList(roles));
        preferencesHelper.storePersonId(101L);
        return Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    /**
     * Walks the top-level menu in order, so the lists compared above also check the order of the
     * entries.
     */
    private static List<Integer> visibleEntries(AboutActivity activity) {
        List<Integer> entries = new ArrayList<>();
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        for (int i = 0; i < navigationView.getMenu().size(); i++) {
            MenuItem item = navigationView.getMenu().getItem(i);
            if (item.isVisible()) {
                entries.add(item.getItemId());
            }
        }
        return entries;
    }
}
