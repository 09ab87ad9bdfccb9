/*
 * Singleton that debounces popup-ad requests onto the worker looper. Each schedule call stores its
 * source and restarts a 100 ms delay, so a burst of calls shows a single popup with the last
 * source.
 */
package com.privodor.galaxy.ad;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.privodor.galaxy.LauncherModel;

@SuppressLint("ApplySharedPref")
public class PopupAdScheduler {
    public static final String TAG = PopupAdScheduler.class.getName();
    private static PopupAdScheduler instance;
    String source;
    private Handler handler;
    private Runnable showTask;

    private PopupAdScheduler() {
        this.source = "";
        this.handler = new Handler(LauncherModel.getWorkerLooper());
        this.showTask = new PopupAdRunnable(this);
    }

    public static PopupAdScheduler getInstance() {
        if (instance == null) {
            instance = new PopupAdScheduler();
        }
        return instance;
    }

    public final void schedule(String source) {
        this.source = source;
        // Removing the pending task first is what collapses rapid calls into a single show.
        this.handler.removeCallbacks(this.showTask);
        this.handler.postDelayed(this.showTask, 100);
    }
}
