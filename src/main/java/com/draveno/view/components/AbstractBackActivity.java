/*
 * Adds the up arrow to the action bar when asked and treats a tap on it (android.R.id.home) as
 * closing the screen; other items go to the usual menu handling.
 */
package com.draveno.view.components;

import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

/**
 * A screen that the action bar's up button closes.
 */
public abstract class AbstractBackActivity extends AbstractActivity {

    protected void addBackButtonToActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
