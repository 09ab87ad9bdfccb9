// Stand-in for the app-picks library's config service: there is no picks server, so start only logs.
package com.lib.pick.service;

import android.content.Context;
import android.util.Log;

public final class AppPicksConfigService {
    private AppPicksConfigService() {
    }

    public static void start(Context context) {
        Log.d("AppPicksConfigService", "start (stand-in, no config server)");
    }
}
