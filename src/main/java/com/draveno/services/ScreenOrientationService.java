/*
 * Requests portrait orientation for the activity unless the is_tablet boolean resource is true; on
 * tablets the orientation is left as it is.
 */
package com.draveno.services;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.draveno.R;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Phones show the screens in portrait only; tablets turn freely.
 */
@Singleton
public class ScreenOrientationService {

    @Inject
    public ScreenOrientationService() {
    }

    public void applyScreenOrientation(Activity activity) {
        if (!activity.getResources().getBoolean(R.bool.is_tablet)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
