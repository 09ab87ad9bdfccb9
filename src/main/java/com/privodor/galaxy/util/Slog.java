package com.privodor.galaxy.util;

import android.util.Log;

/**
 * Debug log of where the code runs.
 */
public final class Slog {
    private static final String TAG = "Slog";

    private Slog() {
    }

    /**
     * Logs the calling method and line, e.g. to follow the steps of the default-home flow.
     */
    public static void trace() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length > 1) {
            Log.d(TAG, stack[1].getClassName() + "." + stack[1].getMethodName() + ":" + stack[1].getLineNumber());
        }
    }
}
