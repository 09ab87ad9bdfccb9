// Stand-in for the charging library's charging-screen manager (also named com.charging.ads.ChargingManager):
// there is no charging screen here; it logs its starts, stops and ad loads.
package com.charging.manager;

import android.content.Context;
import android.util.Log;

public final class ChargingManager {
    private static ChargingManager instance;

    public static synchronized ChargingManager getInstance(Context context) {
        if (instance == null) instance = new ChargingManager();
        return instance;
    }

    public void start() {
        Log.d("ChargingManager", "start");
    }

    public void stop() {
        Log.d("ChargingManager", "stop");
    }

    public void loadAd() {
        Log.d("ChargingManager", "loadAd (stand-in, no ad network)");
    }
}
