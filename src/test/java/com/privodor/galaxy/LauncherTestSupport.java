/*
 * Shared helpers for the Launcher tests: they register launchable apps with the shadow package
 * manager, build and start the real Launcher, and drive its worker and main loopers until idle.
 * They also send broadcasts and then settle, and count rows in the favorites table.
 */
package com.privodor.galaxy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Starts the real Launcher over apps added to the shadow package manager. */
public final class LauncherTestSupport {
    private LauncherTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static ComponentName addApp(String pkg, String label) {
        // Each app gets a single activity named pkg + ".Main", with an ACTION_MAIN /
        // CATEGORY_LAUNCHER filter so launcher queries find it.
        final ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(cn).nonLocalizedLabel = label;
        final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(cn, filter);
        return cn;
    }

    static ActivityController<Launcher> build() {
        // the daily statistics post is not due, so no test talks to its server
        app().getSharedPreferences("pref_astatis", 0).edit().putLong("last_upload_times", System.currentTimeMillis()).commit();
        final ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        settle();
        return controller;
    }

    static Launcher start() {
        return build().get();
    }

    /** Lets the loader thread and the main looper run until both are idle. */
    static void settle() {
        // Three rounds, since work posted by one looper can queue more work on the other: the
        // loader posts binds to main, and main can post back.
        for (int i = 0; i < 3; i++) {
            shadowOf(LauncherModel.getWorkerLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void runFor(long ms) {
        // idleFor advances the paused main looper's clock, so delayed posts and animations within
        // ms run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void sendBroadcast(Intent intent) {
        app().sendBroadcast(intent);
        settle();
    }

    static int rows(String where, String... args) {
        // A null where counts every row; the cursor is closed by try-with-resources.
        try (Cursor c = new LauncherDatabase(app()).getReadableDatabase().query("favorites", null, where, args, null, null, null)) {
            return c.getCount();
        }
    }
}
