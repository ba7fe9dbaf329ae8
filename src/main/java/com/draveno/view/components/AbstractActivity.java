/*
 * onCreate sets the order subclasses rely on: prepareInjection fills the injected fields, the
 * orientation service then locks phones to portrait, addContentView sets the layout, and
 * initComponent runs last. Any exception from initComponent is logged and shown as an error toast,
 * and the screen is closed.
 */
package com.draveno.view.components;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.draveno.R;
import com.draveno.helpers.PreferencesHelper;
import com.draveno.helpers.StateHelper;
import com.draveno.services.ScreenOrientationService;

import javax.inject.Inject;

/**
 * Base of every screen: it injects the screen, sets its content, then lets it initialize itself.
 */
public abstract class AbstractActivity extends AppCompatActivity {

    private static final String TAG = AbstractActivity.class.getSimpleName();

    @Inject
    PreferencesHelper preferencesHelper;

    @Inject
    StateHelper stateHelper;

    @Inject
    ScreenOrientationService screenOrientationService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because screenOrientationService is null until the subclass injects it.
        prepareInjection();
        screenOrientationService.applyScreenOrientation(this);
        // The content is set before initComponent, so subclasses can find their views and fragment
        // containers.
        addContentView();
        try {
            initComponent(savedInstanceState);
        } catch (Exception e) {
            Log.e(TAG, "The screen could not be initialized", e);
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
            // Closes a screen that could not set itself up instead of leaving it half built.
            finish();
        }
    }

    protected abstract void addContentView();

    protected abstract void prepareInjection();

    /**
     * Optional hook. savedInstanceState is null only on first creation, which subclasses use to
     * add fragments once.
     */
    protected void initComponent(Bundle savedInstanceState) throws Exception {
    }

    /**
     * Does nothing when the theme gives no action bar.
     */
    protected void changeToolbarColor(@ColorInt int color) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(color));
        }
    }
}
