/*
 * Click listener for a gesture preference: it hands the hosting GesturePreferences fragment's
 * activity and the clicked preference to GesturePreferences.openAppChooser.
 */
package com.privodor.galaxy.setting.pref.fragments;

import android.preference.Preference;

final class GestureClickListener implements Preference.OnPreferenceClickListener {
    /**
     * Kept to reach the fragment's activity at click time; getActivity() is read on each click,
     * not at construction.
     */
    final GesturePreferences fragment;

    GestureClickListener(GesturePreferences gesturePreferences) {
        fragment = gesturePreferences;
    }

    /**
     * Passes the clicked preference itself to the chooser. Returning false leaves default click
     * handling in place.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        GesturePreferences.openAppChooser(fragment.getActivity(), preference);
        return false;
    }
}
