// Stand-in for the analytics agent (obfuscated com.f.a.c): logs its calls.
package com.f.a;

import android.content.Context;
import android.util.Log;

public final class c {
    private static final String TAG = "Analytics";

    /** Session pause. */
    public static void a(Context context) {
        Log.d(TAG, "onPause " + context);
    }

    /** Session resume. */
    public static void b(Context context) {
        Log.d(TAG, "onResume " + context);
    }

    /** Process about to be killed. */
    public static void c(Context context) {
        Log.d(TAG, "onKillProcess " + context);
    }

    /** Error report. */
    public static void a(Context context, Throwable error) {
        Log.w(TAG, "reportError", error);
    }
}
