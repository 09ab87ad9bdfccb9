// Stand-in for the charging library's remote-config service: the values live in the
// SharedPreferences file "charging_version_name" and default to no ad ids, ads on, 30 minutes.
package com.lib.ch;

import android.content.Context;
import android.content.SharedPreferences;

import com.charging.model.ChargingSettings;

public final class ChargingVersionService {
    private ChargingVersionService() {
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS);
    }

    public static String getChargingPopupAdId(Context context) {
        return prefs(context).getString("charging_popup_ad_id", "");
    }

    public static String getProPopupAdId(Context context) {
        return prefs(context).getString("pro_popup_ad_id", "");
    }

    public static String getRecentAdId(Context context) {
        return prefs(context).getString("recent_ad_id", "");
    }

    public static String getWallpaperAdId(Context context) {
        return prefs(context).getString("wallpaper_ad_id", "");
    }

    public static String getNativeAdId(Context context) {
        return prefs(context).getString("native_ad_id", "");
    }

    public static boolean isAdEnabled(Context context) {
        return prefs(context).getBoolean("ad_enabled", true);
    }

    public static int getAdRefreshMinutes(Context context) {
        return prefs(context).getInt("ad_refresh_minutes", 30);
    }

    public static String getChannel(Context context) {
        return prefs(context).getString("channel", "default");
    }

    public static boolean isChargingLockerEnabled(Context context) {
        return ChargingSettings.isChargingScreenEnabled(context);
    }

    /** Pro unlocked by an ad click: stored as a flag. */
    public static void unlockPro(Context context) {
        prefs(context).edit().putBoolean("pro_unlocked", true).apply();
    }
}
