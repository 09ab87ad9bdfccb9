/*
 * Keeps the running Application in a static field set in onCreate, so code without a Context can
 * reach it; both getters return null until onCreate has run.
 */
package com.privodor.galaxy;

import android.app.Application;
import android.content.Context;

/**
 * The app; holds the one instance for code that has no Context at hand.
 */
public class LauncherApplication extends Application {
    private static LauncherApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static LauncherApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }
}
