/*
 * Broadcast receiver that reloads the online view's theme list on every broadcast it gets,
 * whatever the intent carries.
 */
package com.privodor.galaxy.themes.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ThemeOnlineReceiver extends BroadcastReceiver {
    final ThemeOnlineView view;
    ThemeOnlineReceiver(ThemeOnlineView v) {
        this.view = v;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        view.reloadThemes();
    }
}
