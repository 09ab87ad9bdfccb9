/*
 * Settings page for shared options. It wires the security-and-privacy entry to a click handler,
 * and shows the charging-screen switch in the state saved by ChargingSettings. Changes to that
 * switch go to ChargingScreenToggleListener, which saves the new state and starts or stops
 * charging monitoring.
 */
package com.privodor.galaxy.setting.pref.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import com.charging.model.ChargingSettings;
import com.kk.preferencelib.preferences.SwitchCompatPreference;
import com.privodor.galaxy.R;

public class CommonPreferences extends InsetDividerFragment {
    SwitchCompatPreference chargingScreenPref;
    /**
     * Set from getActivity in onCreate and read by the helper listeners through this field, so it
     * must be assigned before they can fire.
     */
    Context context;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_common);
        // Assigned first because both the charging setting lookup below and the listeners created
        // here use this context.
        this.context = getActivity();
        Preference securityAndPrivacy = findPreference("pref_common_security_and_privacy");
        if (securityAndPrivacy != null) {
            securityAndPrivacy.setOnPreferenceClickListener(new SecurityPreferenceClickListener(this));
        }
        this.chargingScreenPref = (SwitchCompatPreference) findPreference("pref_enable_charging_screen");
        // The switch is set from the stored setting before its listener is attached. This initial
        // setChecked therefore cannot reach ChargingScreenToggleListener or restart the manager.
        if (ChargingSettings.isChargingScreenEnabled(this.context)) {
            this.chargingScreenPref.setChecked(true);
        } else {
            this.chargingScreenPref.setChecked(false);
        }
        // Attached last, so only later user changes to the switch are forwarded.
        this.chargingScreenPref.setOnSwitchChangeListener(new ChargingScreenToggleListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
