/*
 * Positive-button handler for a confirmation dialog: it asks GeneralPreferences to let the user
 * choose a default home app, then closes the dialog.
 */
package com.privodor.galaxy.setting.pref.fragments;

import android.content.Context;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;

final class ConfirmDialogCallback extends MaterialDialog.ButtonCallback {
    final GeneralPreferences preferences;
    final Context context;

    ConfirmDialogCallback(GeneralPreferences generalPreferences, Context context) {
        this.preferences = generalPreferences;
        this.context = context;
    }

    @Override
    public final void onPositive(MaterialDialog materialDialog) {
        super.onPositive(materialDialog);
        try {
            // dismiss runs only if chooseDefaultHome returns without throwing. On an exception the
            // message is logged and the dialog stays open.
            GeneralPreferences.chooseDefaultHome(this.context);
            materialDialog.dismiss();
        } catch (Exception e) {
            Log.e("TAG", "  " + e.getMessage());
        }
    }
}
