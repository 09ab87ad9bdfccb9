/*
 * MaterialDialog button callback. Positive calls onClearDialogConfirmed on a Launcher or refresh
 * on a ClearAdDialogActivity; any other activity only sees the dialog dismissed. Negative
 * dismisses the dialog and also finishes the activity, but only when finishOnDismiss was set at
 * construction.
 */
package com.privodor.galaxy.customwidget.cleaner;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.privodor.galaxy.Launcher;

final class ClearDialogCallback extends MaterialDialog.ButtonCallback {
    final Activity activity;
    final boolean finishOnDismiss;

    ClearDialogCallback(Activity activity, boolean finishOnDismiss) {
        this.activity = activity;
        this.finishOnDismiss = finishOnDismiss;
    }

    @Override
    public final void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        if (this.activity instanceof Launcher) {
            ((Launcher) this.activity).onClearDialogConfirmed();
        } else if (this.activity instanceof ClearAdDialogActivity) {
            ((ClearAdDialogActivity) this.activity).refresh();
        }
        // Dismissal comes after the activity callback, so the dialog stays up while that callback
        // runs.
        dialog.dismiss();
    }

    @Override
    public final void onNegative(MaterialDialog dialog) {
        super.onNegative(dialog);
        dialog.dismiss();
        if (this.finishOnDismiss) {
            this.activity.finish();
        }
    }
}
