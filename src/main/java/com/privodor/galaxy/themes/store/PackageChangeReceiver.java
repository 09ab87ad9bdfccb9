/*
 * Reloads the tab activity's themes after a package broadcast when the changed package starts with
 * com.privodor.galaxy.themes, or whenever com.kk.launcher.themes is installed, whatever package
 * changed.
 */
package com.privodor.galaxy.themes.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privodor.galaxy.util.AppUtils;

final class PackageChangeReceiver extends BroadcastReceiver {
    final ThemeTabActivity activity;
    PackageChangeReceiver(ThemeTabActivity a) {
        this.activity = a;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The data is expected as a package: URI; a null data string makes startsWith throw.
        String dataString = intent.getDataString();
        if (dataString.startsWith("package:com.privodor.galaxy.themes")
                || AppUtils.isPackageInstalled(context, "com.kk.launcher.themes")) {
            activity.reloadThemes();
        }
    }
}
