/*
 * Broadcast receiver that refreshes its installed-themes view on every broadcast it gets, without
 * reading the intent's action or data.
 */
package com.privodor.galaxy.themes.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// 本地接收广播
final class ThemeInstalledReceiver extends BroadcastReceiver {
    final ThemeInstalledView view;
    ThemeInstalledReceiver(ThemeInstalledView v) {
        this.view = v;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        view.onRefresh();
    }
}
