/*
 * Asks the system ConnectivityManager for the active network to decide whether a connection
 * exists, and shows a short toast when callers find there is none.
 */
package com.draveno.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.draveno.R;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tells whether the web services can be reached now, and tells the user when they cannot.
 */
@Singleton
public class NetworkService {

    private final Context context;

    @Inject
    public NetworkService(Context context) {
        this.context = context;
    }

    public boolean isConnectedFollowingPreferences() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network (null) counts as offline, and so does a network that exists but is not
        // yet connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public void displayNoConnectionMessage() {
        Toast.makeText(context, R.string.error_no_connection, Toast.LENGTH_SHORT).show();
    }
}
