package com.draveno.di;

import com.draveno.helpers.PreferencesHelper;

import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;

/**
 * The app's own Retrofit, as AppModule builds it, signed in with the given credentials.
 */
public final class AppRetrofit {

    private AppRetrofit() {
    }

    public static Retrofit build(String login, String password) {
        // Credentials must be stored before provideRetrofit, which receives the helper holding
        // them.
        PreferencesHelper preferencesHelper = new PreferencesHelper(RuntimeEnvironment.getApplication());
        preferencesHelper.storeCredentials(login, password);
        return new AppModule(RuntimeEnvironment.getApplication()).provideRetrofit(preferencesHelper);
    }
}
