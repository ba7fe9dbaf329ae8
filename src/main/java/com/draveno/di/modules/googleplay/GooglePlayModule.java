/*
 * Provides the Google Play availability check.
 */
package com.draveno.di.modules.googleplay;

import android.content.Context;

import com.draveno.services.GooglePlayCheckService;
import com.google.android.gms.common.GoogleApiAvailability;

import dagger.Module;
import dagger.Provides;

@Module
public class GooglePlayModule {

    @Provides
    GooglePlayCheckService provideGooglePlayCheckService(Context context) {
        return new GooglePlayCheckService(context, GoogleApiAvailability.getInstance());
    }
}
