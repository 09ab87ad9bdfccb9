/*
 * Settings page that loads the app drawer preferences from preferences_drawer and adds no behavior
 * of its own.
 */
package com.privodor.galaxy.setting.pref.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privodor.galaxy.R;

public class DrawerPreferences extends InsetDividerFragment {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.preferences_drawer);
    }

    /**
     * Delegates unchanged to the base fragment, so the layout is whatever the inset divider base
     * builds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
