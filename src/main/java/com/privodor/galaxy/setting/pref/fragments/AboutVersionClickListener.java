package com.privodor.galaxy.setting.pref.fragments;

import android.preference.Preference;

import com.privodor.galaxy.util.AppUtils;

final class AboutVersionClickListener implements Preference.OnPreferenceClickListener {
    final AboutPreferences preferences;

    AboutVersionClickListener(AboutPreferences aboutPreferences) {
        this.preferences = aboutPreferences;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Opens the store page for this app's package. Returning true marks the click handled.
        AppUtils.openMarket(this.preferences.mContext, this.preferences.packageName);
        return true;
    }
}
