/*
 * Builds the app-wide dependency graph once, when the process starts, and exposes it so screens
 * can create their own subcomponents from it.
 */
package com.draveno;

import android.app.Application;

import com.draveno.di.AppComponent;
import com.draveno.di.AppModule;
import com.draveno.di.DaggerAppComponent;

public class TelefleetApplication extends Application {

    private AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        // The module receives this Application, which becomes the Context every provider in the
        // graph is given.
        appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .build();
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public AppComponent getAppComponent() {
        return appComponent;
    }
}
