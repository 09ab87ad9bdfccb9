/*
 * When a dialog closes, this resets the default-launcher checkbox in GeneralPreferences to whether
 * the app is currently the default launcher, however the dialog was closed.
 */
package com.privodor.galaxy.setting.pref.fragments;

import android.content.DialogInterface;

final class ChargingDismissListener implements DialogInterface.OnDismissListener {
    final GeneralPreferences preferences;

    ChargingDismissListener(GeneralPreferences generalPreferences) {
        this.preferences = generalPreferences;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // The stored check state is ignored; isDefaultLauncher decides it fresh on each dismissal.
        if (this.preferences.isDefaultLauncher()) {
            this.preferences.defaultLauncherPref.setChecked(true);
        } else {
            this.preferences.defaultLauncherPref.setChecked(false);
        }
    }
}
