package com.draveno.view.components;

import android.app.Activity;
import android.view.Menu;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.draveno.R;
import com.draveno.helpers.PreferencesHelper;

/**
 * Fits the drawer to the signed-in user: a user with the person activity profile sees only his own
 * activity, the other users the persons and the alarms.
 */
public final class NavigationViewHelper {

    private NavigationViewHelper() {
    }

    public static void updateMenuEntries(NavigationView navigationView, PreferencesHelper preferencesHelper, Activity activity) {
        boolean personActivityProfile = preferencesHelper.storedHasPersonActivityProfile();
        Menu menu = navigationView.getMenu();
        // Exactly one group is visible, persons and alarms or my activity. Calling this again
        // after the profile changes switches between them.
        menu.findItem(R.id.nav_persons).setVisible(!personActivityProfile);
        menu.findItem(R.id.nav_alarms).setVisible(!personActivityProfile);
        menu.findItem(R.id.nav_my_activity).setVisible(personActivityProfile);

        // nav_view must declare a header at index 0 that holds navigation_drawer_header_login.
        TextView loginView = (TextView) navigationView.getHeaderView(0).findViewById(R.id.navigation_drawer_header_login);
        loginView.setText(activity.getString(R.string.navigation_drawer_logged_as, preferencesHelper.storedLogin()));
    }
}
