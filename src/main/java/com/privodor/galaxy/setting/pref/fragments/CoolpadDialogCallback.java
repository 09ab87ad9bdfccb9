package com.privodor.galaxy.setting.pref.fragments;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Coolpad has no home chooser: the positive button opens the system settings where the user
 * follows the instructions of the dialog.
 */
final class CoolpadDialogCallback extends MaterialDialog.ButtonCallback {
    final Context context;

    CoolpadDialogCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void onPositive(MaterialDialog materialDialog) {
        super.onPositive(materialDialog);
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        materialDialog.dismiss();
    }
}
