/*
 * Opens the store screen with the "THEME" argument, then finishes the hosting activity.
 */
package com.privodor.galaxy.setting.pref.fragments;

import android.preference.Preference;

import com.privodor.galaxy.themes.store.LOStoreTabHostActivity;

final class ThemeStoreClickListener implements Preference.OnPreferenceClickListener {
    final ThemePreferences fragment;

    ThemeStoreClickListener(ThemePreferences themePreferences) {
        fragment = themePreferences;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        LOStoreTabHostActivity.start(fragment.getActivity(), "THEME");
        // Finishing after the start call removes the settings activity from the back stack, so
        // going back skips it.
        fragment.getActivity().finish();
        // Returning false reports the click as unhandled.
        return false;
    }
}
