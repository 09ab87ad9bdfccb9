// Stand-in for the charging library's charging-screen manager (also named com.charging.ads.ChargingManager):
// there is no charging screen here; it records whether it was started and logs ad loads.
package com.charging.manager;

import android.content.Context;
import android.util.Log;

public final class ChargingManager {
    private static ChargingManager instance;

    private boolean started;

    public static synchronized ChargingManager getInstance(Context context) {
        if (instance == null) instance = new ChargingManager();
        return instance;
    }

    public void start() {
        started = true;
        Log.d("ChargingManager", "start");
    }

    public void stop() {
        started = false;
        Log.d("ChargingManager", "stop");
    }

    public boolean isStarted() {
        return started;
    }

    public void loadAd() {
        Log.d("ChargingManager", "loadAd (stand-in, no ad network)");
    }
}
