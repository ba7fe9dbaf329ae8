package com.draveno.services;

import android.content.Context;

import com.draveno.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Tells whether the maps can be shown: Google Play services must be usable.
 */
public class GooglePlayCheckService {

    private final Context context;
    private final GoogleApiAvailability googleApiAvailability;

    public GooglePlayCheckService(Context context, GoogleApiAvailability googleApiAvailability) {
        this.context = context;
        this.googleApiAvailability = googleApiAvailability;
    }

    /**
     * @return null when Google Play services are usable, else the message to show to the user.
     */
    public String getGooglePlayServicesState() {
        // Any result other than SUCCESS counts as unusable, including ones the user could resolve.
        int result = googleApiAvailability.isGooglePlayServicesAvailable(context);
        if (result == ConnectionResult.SUCCESS) {
            return null;
        }
        // The error text for the result code is put into the localized message, so the user sees
        // why the maps are missing.
        return context.getString(R.string.google_play_services_unavailable, googleApiAvailability.getErrorString(result));
    }
}
