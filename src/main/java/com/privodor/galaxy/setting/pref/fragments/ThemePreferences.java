/*
 * Settings page for theming. It loads preferences_theme, and gives both the icon theme entry and
 * the icon pack entry their own ThemeStoreClickListener. The icon theme entry also gets a
 * ThemeIconCallback.
 */
package com.privodor.galaxy.setting.pref.fragments;

import android.os.Bundle;

import com.privodor.galaxy.R;
import com.privodor.galaxy.setting.pref.CustomPreference;

public class ThemePreferences extends InsetDividerFragment {
    /**
     * Package-private so helpers created with this fragment can reach the icon theme entry.
     */
    CustomPreference iconThemePref;

    private CustomPreference iconPackPref;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.preferences_theme);
        iconThemePref = (CustomPreference) findPreference("pref_icon_theme");
        if (iconThemePref != null) {
            iconThemePref.setCallback(new ThemeIconCallback(this));
        }
        // Each entry gets its own listener instance, both pointing back to this fragment.
        iconThemePref.setOnPreferenceClickListener(new ThemeStoreClickListener(this));
        iconPackPref = (CustomPreference) findPreference("pref_icon_pack");
        iconPackPref.setOnPreferenceClickListener(new ThemeStoreClickListener(this));
    }
}
