package com.privodor.galaxy.setting.pref.fragments;

import android.preference.Preference;

import com.privodor.galaxy.util.AppUtils;

final class AboutRateClickListener implements Preference.OnPreferenceClickListener {
    final AboutPreferences preferences;

    AboutRateClickListener(AboutPreferences aboutPreferences) {
        this.preferences = aboutPreferences;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Same as the version entry: opens this package's store page and reports the click as
        // handled.
        AppUtils.openMarket(this.preferences.mContext, this.preferences.packageName);
        return true;
    }
}
