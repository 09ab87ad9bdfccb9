/*
 * Translucent activity shrunk to one pixel in the top-left corner. launchWithExtra starts it from
 * any context in a new task, tagged with where the call came from. Every time the activity stops,
 * it writes the current time to default SharedPreferences under stopTimesKey.
 */
package com.privodor.galaxy.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A transparent 1x1 pixel activity that SyncAdapter starts to bring the app to the foreground;
 * the time it was last stopped is kept under stopTimesKey.
 */
public class OnePixelActivity extends Activity {
    /** Default SharedPreferences key of the last stop time (ms). */
    public static final String stopTimesKey = "one_pixel_stop_times";
    /**
     * Only carried in the intent. onCreate does not read it.
     */
    static final String EXTRA_FROM = "extra_from";

    public static void launchWithExtra(Context context, String extra) {
        context.startActivity(new Intent(context, OnePixelActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(EXTRA_FROM, extra));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent theme is set before super.onCreate so the window is created without a
        // visible background.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Top-start gravity measures x and y from the top-left corner. A width and height of 1
        // then shrink the window to a single pixel there.
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // apply writes in the background, so onStop does not block on disk.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putLong(stopTimesKey, System.currentTimeMillis()).apply();
    }
}
