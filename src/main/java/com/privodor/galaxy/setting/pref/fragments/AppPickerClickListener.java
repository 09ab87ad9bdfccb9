/*
 * Opens the app chooser from UnlockPreferences when its preference is clicked.
 */
package com.privodor.galaxy.setting.pref.fragments;

import android.preference.Preference;

import com.privodor.galaxy.ChoseAppsActivity;
import com.privodor.galaxy.R;
import com.privodor.galaxy.settings.LauncherSettings;
import com.privodor.galaxy.util.AppUtils;

final class AppPickerClickListener implements Preference.OnPreferenceClickListener {
    final UnlockPreferences fragment;

    AppPickerClickListener(UnlockPreferences unlockPreferences) {
        fragment = unlockPreferences;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // The locked-app setting is read through the fragment's context and parsed into a list
        // before it is passed along with a package string, the picker title and a numeric code.
        ChoseAppsActivity.start(fragment.getActivity(), AppUtils.parseAppList(LauncherSettings.getLockedApps(fragment.context)), "com.privodor.galaxy;", fragment.getString(R.string.choose_apps_title), 68);
        // Returning true marks the click as handled.
        return true;
    }
}
