/*
 * Calls cancel(true) on the given ProgressDialogTask when the dialog it listens to is cancelled.
 */
package com.privodor.galaxy.util;

import android.content.DialogInterface;

final class TaskCancelListener
        implements DialogInterface.OnCancelListener {
    final ProgressDialogTask task;

    TaskCancelListener(ProgressDialogTask task) {
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
