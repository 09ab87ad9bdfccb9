/*
 * Calls cancel(true) on the ZipExtractTask when its progress dialog is cancelled, so AsyncTask may
 * interrupt the extraction thread.
 */
package com.privodor.galaxy.util;

import android.content.DialogInterface;

final class ZipTaskCancelListener
        implements DialogInterface.OnCancelListener {
    final ZipExtractTask task;

    ZipTaskCancelListener(ZipExtractTask task) {
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
