/*
 * Stores the theme package, name and file name from the broadcast into LauncherSettings, then
 * kills the app process one second later through ProcessKillRunnable.
 */
package com.privodor.galaxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.privodor.galaxy.settings.LauncherSettings;

final class ThemeChangeReceiver extends BroadcastReceiver {
    final Launcher launcher;

    ThemeChangeReceiver(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String pkg = intent.getStringExtra("EXTRA_THEME_PKG");
        String name = intent.getStringExtra("EXTRA_THEME_NAME");
        String file = intent.getStringExtra("extra_theme_file_name");
        LauncherSettings.setThemePackage(context, pkg);
        LauncherSettings.setThemeName(context, name);
        LauncherSettings.setThemeFileName(context, file);
        // new Handler() uses the looper of the thread running onReceive. All three settings calls
        // finish before the kill is scheduled.
        new Handler().postDelayed(new ProcessKillRunnable(this), 1000);
    }
}
