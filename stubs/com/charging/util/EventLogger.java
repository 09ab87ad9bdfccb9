// Stand-in for the charging library's event logger: logs the events.
package com.charging.util;

import android.content.Context;
import android.util.Log;

public final class EventLogger {
    private EventLogger() {
    }

    public static void logEvent(Context context, String event) {
        Log.d("EventLogger", event);
    }

    public static void logEvent(Context context, String event, String value) {
        Log.d("EventLogger", event + " = " + value);
    }
}
