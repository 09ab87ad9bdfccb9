/*
 * Click handler for the security-and-privacy entry. With no stored unlock pattern, it shows a
 * dialog that offers to create one. With a stored pattern, it opens the unlock screen.
 */
package com.privodor.galaxy.setting.pref.fragments;

import android.app.AlertDialog;
import android.preference.Preference;

import com.privodor.galaxy.R;
import com.privodor.galaxy.locker.UnlockPatternActivity;
import com.privodor.galaxy.settings.LauncherSettings;

final class SecurityPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final CommonPreferences preferences;

    SecurityPreferenceClickListener(CommonPreferences commonPreferences) {
        this.preferences = commonPreferences;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        String pattern = LauncherSettings.getUnlockPattern(this.preferences.context);
        // A null pattern and an empty pattern are treated the same, as no pattern set.
        if (pattern == null || pattern.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.preferences.getActivity());
            builder.setTitle(R.string.prefs_no_security_pattern_set_dialog_title);
            builder.setMessage(R.string.prefs_no_security_pattern_set_dialog_message);
            // The positive button launches the pattern chooser with request code 1102. The
            // negative button has no listener, so it only closes the dialog.
            builder.setPositiveButton(R.string.prefs_no_security_pattern_set_dialog_positive, new ChooseLockPatternClickListener(this.preferences));
            builder.setNegativeButton(R.string.lockdown_negative_button_text, null);
            builder.show();
        } else {
            // Uses the same request code, 1102, as the chooser path, so both flows report back
            // under one code.
            UnlockPatternActivity.start(this.preferences.context, 1102, null);
        }
        // Returning false reports the click as not handled, so the framework still carries out any
        // default behavior the preference has.
        return false;
    }
}
