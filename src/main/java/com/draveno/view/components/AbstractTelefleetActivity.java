/*
 * Sets up the drawer of a subclass screen once its base setup has run. It titles the action bar,
 * ties a toggle between the action bar and the drawer, hands drawer taps to
 * NavigationDrawerAdapter, fits the entries to the user and checks the entry of the current page.
 * The drawer and toggle fields set in initComponent are later read by the back and menu handlers,
 * so those handlers rely on initComponent having run first.
 */
package com.draveno.view.components;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.draveno.R;
import com.draveno.view.components.adapter.NavigationDrawerAdapter;
import com.draveno.view.menu.MenuPagesEnum;

/**
 * A screen reached from the navigation drawer. Its layout holds the drawer_layout with the nav_view;
 * the action bar's home button opens the drawer.
 */
public abstract class AbstractTelefleetActivity extends AbstractActivity {

    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;

    /**
     * Must not return null: its menu id is read at the end of initComponent to check the current
     * entry.
     */
    public abstract MenuPagesEnum getMenuPageActivity();

    public abstract String getActionBarTitle();

    @Override
    protected void initComponent(Bundle savedInstanceState) throws Exception {
        super.initComponent(savedInstanceState);
        setTitle(getActionBarTitle());

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The two strings are the accessibility descriptions the toggle announces when the drawer
        // opens and closes.
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Runs after the listener and home-as-up setup so the indicator matches the drawer's
        // current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationDrawerAdapter(this, preferencesHelper, drawer));
        NavigationViewHelper.updateMenuEntries(navigationView, preferencesHelper, this);
        navigationView.setCheckedItem(getMenuPageActivity().getMenuId());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes the home button tap and opens or closes the drawer; any other item
        // falls through to the base handling.
        return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, so one press does not leave the screen while the
        // drawer is shown.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
