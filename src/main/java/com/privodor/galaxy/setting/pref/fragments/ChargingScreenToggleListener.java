/*
 * Reacts to the charging-screen switch by saving the new on or off state and then starting or
 * stopping the ChargingManager singleton to match.
 */
package com.privodor.galaxy.setting.pref.fragments;

import com.charging.manager.ChargingManager;
import com.charging.model.ChargingSettings;
import com.kk.preferencelib.preferences.SwitchCompatPreference;

final class ChargingScreenToggleListener implements SwitchCompatPreference.OnSwitchChangeListener {
    final CommonPreferences preferences;

    ChargingScreenToggleListener(CommonPreferences commonPreferences) {
        this.preferences = commonPreferences;
    }

    @Override
    public final void onSwitchChanged(Object obj) {
        // The switch passes its new state as a Boolean object. A true value saves the setting as
        // enabled before starting the manager, so the stored flag is already set when start runs.
        if (((Boolean) obj).booleanValue()) {
            ChargingSettings.setChargingScreenEnabled(this.preferences.context, true);
            ChargingManager.getInstance(this.preferences.context).start();
            return;
        }
        // The off path mirrors the on path: the flag is saved as disabled, then the manager is
        // stopped.
        ChargingSettings.setChargingScreenEnabled(this.preferences.context, false);
        ChargingManager.getInstance(this.preferences.context).stop();
    }
}
