/*
 * Turns a tapped drawer entry into a start of its page's activity, found by menu id through
 * MenuPagesEnum. An entry with no matching page, or whose activity class is the current one,
 * starts nothing. The drawer is closed in every case and the tap is reported as handled.
 */
package com.draveno.view.components.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.draveno.helpers.PreferencesHelper;
import com.draveno.view.menu.MenuPagesEnum;

/**
 * Opens the page of the chosen drawer entry, unless it is the page already shown, and closes the
 * drawer.
 */
public class NavigationDrawerAdapter implements NavigationView.OnNavigationItemSelectedListener {

    private final Activity activity;
    private final PreferencesHelper preferencesHelper;
    private final DrawerLayout drawer;

    public NavigationDrawerAdapter(Activity activity, PreferencesHelper preferencesHelper, DrawerLayout drawer) {
        this.activity = activity;
        this.preferencesHelper = preferencesHelper;
        this.drawer = drawer;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        MenuPagesEnum page = MenuPagesEnum.findByMenuId(item.getItemId());
        // Comparing activity classes keeps a tap on the current page from stacking a second copy
        // of it.
        if (page != null && !page.getActivityClass().equals(activity.getClass())) {
            Intent intent = new Intent(activity, page.getActivityClass());
            if (page == MenuPagesEnum.ENTITY_DETAIL_PAGE) {
                // The detail page reached from the drawer is given the stored person's id under
                // the entityId extra.
                intent.putExtra("entityId", preferencesHelper.storedPersonId());
            }
            activity.startActivity(intent);
        }
        drawer.closeDrawer(GravityCompat.START);
        // Returning true makes the drawer show the tapped item as selected.
        return true;
    }
}
