/*
 * Dialog button handler that opens the lock-pattern chooser from the CommonPreferences activity
 * with request code 1102.
 */
package com.privodor.galaxy.setting.pref.fragments;

import android.content.DialogInterface;

import com.privodor.galaxy.locker.ChooseLockPattern;

final class ChooseLockPatternClickListener implements DialogInterface.OnClickListener {
    final CommonPreferences preferences;
    final int action;

    ChooseLockPatternClickListener(CommonPreferences preferences) {
        // The constructor always sets action to 101, so onClick always takes the 101 branch. The
        // index of the pressed button is not consulted.
        this.action = 101;
        this.preferences = preferences;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.action) {
            case 101:
                ChooseLockPattern.startForResult(this.preferences.getActivity(), 1102);
                return;
            default:
                return;
        }
    }
}
