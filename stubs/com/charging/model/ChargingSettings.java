// Stand-in for the charging library's settings: whether the charging screen is on (off by default).
package com.charging.model;

import android.content.Context;

public final class ChargingSettings {
    private ChargingSettings() {
    }

    public static boolean isChargingScreenEnabled(Context context) {
        return context.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS)
                .getBoolean("charging_screen_enabled", false);
    }

    public static void setChargingScreenEnabled(Context context, boolean enabled) {
        context.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS)
                .edit().putBoolean("charging_screen_enabled", enabled).apply();
    }
}
