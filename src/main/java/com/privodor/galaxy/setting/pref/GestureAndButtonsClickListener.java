package com.privodor.galaxy.setting.pref;

import android.preference.Preference;

/**
 * Returning false below marks the click unhandled, so the preference's default click handling
 * still runs.
 */
final class GestureAndButtonsClickListener implements Preference.OnPreferenceClickListener {
    final GestureAndButtonsPrefActivity activity;

    GestureAndButtonsClickListener(GestureAndButtonsPrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        GestureAndButtonsPrefActivity.onGesturePreferenceClick(activity, preference);
        // False leaves the click unhandled, letting the preference continue with its own default
        // click behaviour.
        return false;
    }
}
