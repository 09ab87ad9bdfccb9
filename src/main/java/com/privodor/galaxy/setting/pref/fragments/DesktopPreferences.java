/*
 * Settings page that only loads the desktop preferences from preferences_desktop.
 */
package com.privodor.galaxy.setting.pref.fragments;

import android.os.Bundle;

import com.privodor.galaxy.R;

public class DesktopPreferences extends InsetDividerFragment {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.preferences_desktop);
    }
}
