/*
 * Robolectric test of the persons list against the stubbed fleet server. It logs in with stored
 * credentials and no roles, waits until the list holds three entries, and checks that clicking the
 * second entry opens PersonDetailActivity with that person's id.
 */
package com.draveno.view.persons;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.draveno.R;
import com.draveno.Screens;
import com.draveno.helpers.PreferencesHelper;
import com.draveno.stubs.fleetserver.FleetServerRule;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonsActivityTest {

    @Rule
    public FleetServerRule fleetServer = new FleetServerRule();

    @Test
    public void listsThePersonsAndOpensTheClickedOne() throws Exception {
        // Credentials and roles must be stored before the activity is built, because the list
        // request made at startup depends on them.
        PreferencesHelper preferencesHelper = new PreferencesHelper(RuntimeEnvironment.getApplication());
        preferencesHelper.storeCredentials("manager", "fleet-manager");
        preferencesHelper.storeRoles(Collections.<String>emptyList());
        PersonsActivity activity = Robolectric.buildActivity(PersonsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.persons_list);

        // The list fills asynchronously from the stubbed server, so the test polls until all three
        // entries are present.
        Screens.waitFor(() -> list.getCount() == 3);
        assertEquals("Bruno Petit", list.getItemAtPosition(1));

        // Position 1 is the second person. The detail intent is expected to carry id 102 for that
        // entry.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(102L, detail.getLongExtra("entityId", -1));
    }
}
