/*
 * Opens the lock-pattern chooser from UnlockPreferences with the fragment's context and the value
 * 1100, and returns true so the click counts as handled.
 */
package com.privodor.galaxy.setting.pref.fragments;

import android.preference.Preference;

import com.privodor.galaxy.locker.ChooseLockPattern;

final class LockPatternClickListener implements Preference.OnPreferenceClickListener {
    final UnlockPreferences fragment;

    LockPatternClickListener(UnlockPreferences unlockPreferences) {
        fragment = unlockPreferences;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ChooseLockPattern.start(fragment.context, 1100);
        return true;
    }
}
