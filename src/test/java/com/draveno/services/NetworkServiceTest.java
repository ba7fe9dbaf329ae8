package com.draveno.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.draveno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetworkServiceTest {

    @Test
    public void offlineIsReportedAndToldToTheUser() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NetworkService networkService = new NetworkService(context);

        assertFalse(networkService.isConnectedFollowingPreferences());
        networkService.displayNoConnectionMessage();
        assertEquals(context.getString(R.string.error_no_connection), ShadowToast.getTextOfLatestToast());
    }
}
