/*
 * Click handler that calls ClearAdDialogActivity.showDialog with the activity and true, and
 * finishes the activity only when that call returns false.
 */
package com.privodor.galaxy.customwidget.cleaner;

import android.view.View;

final class AdDismissClickListener implements View.OnClickListener {
    final ClearAdDialogActivity activity;

    AdDismissClickListener(ClearAdDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!ClearAdDialogActivity.showDialog(this.activity, true)) {
            this.activity.finish();
        }
    }
}
