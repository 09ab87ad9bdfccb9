package com.privodor.galaxy.customwidget.cleaner;

import android.app.Activity;

import com.afollestad.materialdialogs.h;
import com.privodor.galaxy.Launcher;

final class ClearDialogCallback extends h.b {
    final Activity activity;
    final boolean finishOnDismiss;

    ClearDialogCallback(Activity activity, boolean finishOnDismiss) {
        this.activity = activity;
        this.finishOnDismiss = finishOnDismiss;
    }

    @Override
    public final void a(h dialog) {
        super.a(dialog);
        // Only a Launcher or ClearAdDialogActivity host reacts; any other host just gets the
        // dismiss below.
        if (this.activity instanceof Launcher) {
            ((Launcher) this.activity).onClearDialogConfirmed();
        } else if (this.activity instanceof ClearAdDialogActivity) {
            ((ClearAdDialogActivity) this.activity).refresh();
        }
        dialog.dismiss();
    }

    @Override
    public final void b(h dialog) {
        super.b(dialog);
        // Dismisses first, then finishes the activity only when built with finishOnDismiss.
        dialog.dismiss();
        if (this.finishOnDismiss) {
            this.activity.finish();
        }
    }
}
