/*
 * Checks that GooglePlayCheckService turns the availability code into a user message: null when
 * the services are usable, otherwise the unavailable string filled with the code's name.
 */
package com.draveno.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.draveno.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayCheckServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void usablePlayServicesGiveNoMessage() {
        // The real availability instance is passed here, so the test expects the runtime to report
        // the services as usable.
        assertNull(new GooglePlayCheckService(context, GoogleApiAvailability.getInstance()).getGooglePlayServicesState());
    }

    @Test
    public void missingPlayServicesGiveTheMessage() {
        // Subclass that reports the services as missing for any context; it is handed to the
        // service in place of the shared instance.
        GoogleApiAvailability missing = new GoogleApiAvailability() {
            @Override
            public int isGooglePlayServicesAvailable(Context context) {
                return ConnectionResult.SERVICE_MISSING;
            }
        };

        // The expected text is built from the same string resource, with the constant's name
        // SERVICE_MISSING as its argument.
        assertEquals(context.getString(R.string.google_play_services_unavailable, "SERVICE_MISSING"),
                new GooglePlayCheckService(context, missing).getGooglePlayServicesState());
    }
}
