/*
 * Opens the default-badge apps screen from GeneralPreferences on click.
 */
package com.privodor.galaxy.setting.pref.fragments;

import android.preference.Preference;

import com.privodor.galaxy.appbadge.DefaultBadgeAppsActivity;

final class DefaultBadgeClickListener implements Preference.OnPreferenceClickListener {
    final GeneralPreferences fragment;

    DefaultBadgeClickListener(GeneralPreferences generalPreferences) {
        fragment = generalPreferences;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        DefaultBadgeAppsActivity.start(fragment.getActivity());
        // Returning false reports the click as unhandled, so the preference's default click
        // handling still runs.
        return false;
    }
}
