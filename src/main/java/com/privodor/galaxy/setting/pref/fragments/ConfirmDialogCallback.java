package com.privodor.galaxy.setting.pref.fragments;

import android.content.Context;
import android.util.Log;

import com.afollestad.materialdialogs.h;

final class ConfirmDialogCallback extends h.b {
    final ThemePreferences2 preferences;
    final Context context;

    ConfirmDialogCallback(ThemePreferences2 themePreferences2, Context context) {
        this.preferences = themePreferences2;
        this.context = context;
    }

    @Override
    public final void a(h materialDialog) {
        super.a(materialDialog);
        // The dialog is dismissed only if chooseDefaultHome returns normally. On an exception it
        // stays open and the message is logged.
        try {
            ThemePreferences2.chooseDefaultHome(this.context);
            materialDialog.dismiss();
        } catch (Exception e) {
            Log.e("TAG", "  " + e.getMessage());
        }
    }
}
