/*
 * Dialog button listener that dismisses the dialog for whichever button was pressed, without
 * calling its tab activity.
 */
package com.privodor.galaxy.themes.store;

import android.content.DialogInterface;

/**
 * 关闭对话框
 */
final class TabDismissListener implements DialogInterface.OnClickListener {

    final ThemeTabActivity activity;
    TabDismissListener(ThemeTabActivity a) {
        this.activity = a;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
