/*
 * Checks one runtime permission against the application context. Asks for one permission through a
 * fragment, so that fragment's permission result callback gets the answer under the given request
 * code.
 */
package com.draveno.services;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Checks and asks for the runtime permissions.
 */
@Singleton
public class CheckPermissionsService {

    private final Context context;

    @Inject
    public CheckPermissionsService(Context context) {
        this.context = context;
    }

    public boolean hasPermission(String permission) {
        // Any result other than PERMISSION_GRANTED gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(Fragment fragment, String permission, int requestCode) {
        // The API takes an array, so the single permission is wrapped in one.
        fragment.requestPermissions(new String[]{permission}, requestCode);
    }
}
