/*
 * Static accessors over one private SharedPreferences file; every getter and setter goes through
 * getPrefs, so all reads and writes hit the same store by name. Getters supply a default when a
 * key is missing, and numeric settings stored as text fall back to their default when the text
 * does not parse. Writers use commit, so a value is on disk when the call returns, on the caller's
 * thread. Each gesture is spread over three keys built from one base key.
 */
package com.privodor.galaxy.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The launcher's settings. They live in the file the settings screens write ("trebuchet_preferences",
 * see InsetDividerFragment), so what a screen changes is what the launcher reads.
 */
public final class LauncherSettings {
    /**
     * Changing this name points every getter at a fresh, empty file, so all settings would read as
     * their defaults.
     */
    public static final String PREFS_NAME = "trebuchet_preferences";

    /** Folder of the downloaded themes; each theme unpacks into a folder of its name. */
    public static String themePath = Environment.getExternalStorageDirectory().getPath() + "/GalaxyLauncher/themes/";

    private LauncherSettings() {
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Parses an integer stored as a string; text such as "abc", or a stored null, throws
     * NumberFormatException and yields the parsed default instead. def must itself be an integer
     * string, or the fallback parse throws.
     */
    private static int getIntString(Context context, String key, String def) {
        try {
            return Integer.parseInt(getPrefs(context).getString(key, def));
        } catch (NumberFormatException e) {
            return Integer.parseInt(def);
        }
    }

    public static int getPageEffect(Context context) {
        return getIntString(context, "pref_page_effect", "4096");
    }

    public static int getDrawerPageEffect(Context context) {
        return getIntString(context, "pref_drawer_page_effect", "4096");
    }

    public static boolean isPageFadeEnabled(Context context) {
        return getPrefs(context).getBoolean("pref_drawer_page_fade", false);
    }

    /**
     * Same fallback as getIntString but for a float: "1.25" gives 1.25f, and anything that does
     * not parse gives 1.0f.
     */
    public static float getDesktopIconScale(Context context) {
        try {
            return Float.parseFloat(getPrefs(context).getString("pref_desktop_icon_scale", "1.0"));
        } catch (NumberFormatException e) {
            return 1.0f;
        }
    }

    public static boolean isHideAppsRemoveEnabled(Context context) {
        return getPrefs(context).getBoolean("pref_hide_apps_remove", false);
    }

    /** Hidden apps as "package/class;" entries. */
    public static String getHiddenApps(Context context) {
        return getPrefs(context).getString("pref_hidden_apps", "");
    }

    /**
     * A key never written counts as enabled here, unlike the other booleans in this class, which
     * default to false.
     */
    public static boolean isEnabled(Context context, String key) {
        return getPrefs(context).getBoolean(key, true);
    }

    // Gestures: the action index under "<key>_action", the chosen app or shortcut under
    // "<key>_string" and its intent URI under the key itself.
    private static int getGestureAction(Context context, String key) {
        // A gesture that was never set reads as action 0.
        return getPrefs(context).getInt(key + "_action", 0);
    }

    /**
     * All three gesture keys go into one editor and one commit, so action, label and URI are
     * stored together.
     */
    public static void setGesture(Context context, String key, int action, String label, String intentUri) {
        getPrefs(context).edit().putInt(key + "_action", action).putString(key + "_string", label)
                .putString(key, intentUri).commit();
    }

    public static String getGestureString(Context context, String key) {
        return getPrefs(context).getString(key, null);
    }

    /**
     * Null when nothing was ever chosen for this gesture.
     */
    public static String getGestureIntentUri(Context context, String key) {
        return getPrefs(context).getString(key, null);
    }

    /**
     * The gesture keys use the "guesture" spelling; the screens that write them must use the same
     * strings, or these reads return 0.
     */
    public static int getSwipeDownAction(Context context) {
        return getGestureAction(context, "pref_guesture_swipe_down");
    }

    public static int getSwipeUpAction(Context context) {
        return getGestureAction(context, "pref_guesture_swipe_up");
    }

    public static int getPinchInAction(Context context) {
        return getGestureAction(context, "pref_guesture_pinch_in");
    }

    public static int getPinchOutAction(Context context) {
        return getGestureAction(context, "pref_guesture_pinch_out");
    }

    public static int getDesktopDoubleTapAction(Context context) {
        return getGestureAction(context, "pref_guesture_desktop_double_tap");
    }

    public static int getTwoFingersUpAction(Context context) {
        return getGestureAction(context, "pref_guesture_two_fingers_up");
    }

    public static int getTwoFingersDownAction(Context context) {
        return getGestureAction(context, "pref_guesture_two_fingers_down");
    }

    public static int getTwoFingersRotateCcwAction(Context context) {
        return getGestureAction(context, "pref_guesture_two_fingers_rotate_ccw");
    }

    public static int getTwoFingersRotateCwAction(Context context) {
        return getGestureAction(context, "pref_guesture_two_fingers_rotate_cw");
    }

    // Security and privacy.
    public static String getUnlockPattern(Context context) {
        // Empty string, not null, when no pattern was saved, so callers test for emptiness.
        return getPrefs(context).getString("pref_unlock_pattern", "");
    }

    public static void setUnlockPattern(Context context, String pattern) {
        getPrefs(context).edit().putString("pref_unlock_pattern", pattern).commit();
    }

    /** Locked apps as "package;" entries. */
    public static String getLockedApps(Context context) {
        return getPrefs(context).getString("pref_locked_apps", "");
    }

    /**
     * Replaces the whole stored list; callers build the complete "package;" string themselves.
     */
    public static void setLockedApps(Context context, String apps) {
        getPrefs(context).edit().putString("pref_locked_apps", apps).commit();
    }

    // Theme.
    public static void setThemePackage(Context context, String pkg) {
        getPrefs(context).edit().putString("pref_theme_package", pkg).commit();
    }

    public static void setThemeName(Context context, String name) {
        getPrefs(context).edit().putString("pref_theme_name", name).commit();
    }

    public static void setThemeFileName(Context context, String fileName) {
        getPrefs(context).edit().putString("pref_theme_file_name", fileName).commit();
    }

    public static String getThemePackageName(Context context) {
        // Falls back to the launcher's own package name when no theme was stored.
        return getPrefs(context).getString("pref_theme_package", "com.privodor.galaxy");
    }

    // Badges.
    public static boolean isNotificationListenerEnabled(Context context) {
        // Reads the system's list of enabled notification listeners; a null or empty list means
        // false, otherwise the list must contain this package followed by "/".
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return !TextUtils.isEmpty(listeners) && listeners.contains(context.getPackageName() + "/");
    }

    public static Set<String> getBadgePackages(Context context) {
        // Returns a copy, because the set handed back by SharedPreferences must not be modified;
        // callers may change this one freely.
        return new HashSet<String>(getPrefs(context).getStringSet("pref_badge_packages", new HashSet<String>()));
    }

    public static void setBadgePackages(Context context, Set<String> packages) {
        // Stores the set as given; a caller that edited the copy from getBadgePackages passes it
        // back here to save it.
        getPrefs(context).edit().putStringSet("pref_badge_packages", packages).commit();
    }
}
