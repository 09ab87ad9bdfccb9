/*
 * Settings page for unlock security. It loads its entries from
 * preferences_common_security_and_privacy, and wires the change-pattern entry and the
 * select-application entry to their click handlers when they exist.
 */
package com.privodor.galaxy.setting.pref.fragments;

import android.os.Bundle;
import android.preference.Preference;

import com.privodor.galaxy.R;

public class UnlockPreferences extends InsetDividerFragment {
    /**
     * A fixed title from resources. SettingsBackStackListener copies getTitle into the activity
     * when this fragment is the one shown under the settings tag.
     */
    @Override
    public final String getTitle() {
        return getResources().getString(R.string.activity_main_preference_gesture_s6);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.preferences_common_security_and_privacy);
        Preference changeUnlockPattern = findPreference("pref_common_change_unlock_pattern");
        if (changeUnlockPattern != null) {
            // Each handler is attached only if its key exists in the loaded XML, so a missing
            // entry is skipped silently.
            changeUnlockPattern.setOnPreferenceClickListener(new LockPatternClickListener(this));
        }
        Preference selectApplication = findPreference("pref_common_select_application");
        if (selectApplication != null) {
            selectApplication.setOnPreferenceClickListener(new AppPickerClickListener(this));
        }
    }
}
