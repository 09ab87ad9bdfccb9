// Stand-in for UMeng's analytics agent, com.umeng.analytics.MobclickAgent (no package registry
// serves it): logs its calls.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public final class MobclickAgent {
    private static final String TAG = "Analytics";

    /** Session pause. */
    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context);
    }

    /** Session resume. */
    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context);
    }

    /** Process about to be killed. */
    public static void onKillProcess(Context context) {
        Log.d(TAG, "onKillProcess " + context);
    }

    /** Error report. */
    public static void reportError(Context context, Throwable error) {
        // Only logs locally; UMeng's agent uploads the report.
        Log.w(TAG, "reportError", error);
    }
}
