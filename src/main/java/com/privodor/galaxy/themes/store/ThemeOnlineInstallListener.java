/*
 * Dialog button listener that starts downloading one online theme, handing the package and display
 * name captured at construction to the online view, whichever button was pressed.
 */
package com.privodor.galaxy.themes.store;

import android.content.DialogInterface;

final class ThemeOnlineInstallListener implements DialogInterface.OnClickListener {
    final ThemeOnlineView view;
    final String packageName;
    final String themeName;

    ThemeOnlineInstallListener(ThemeOnlineView v, String pn, String tn) {
        this.view = v;
        this.packageName = pn;
        this.themeName = tn;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        view.downloadTheme(this.packageName, this.themeName);
    }
}
