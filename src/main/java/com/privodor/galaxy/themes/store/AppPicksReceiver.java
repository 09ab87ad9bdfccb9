/*
 * Broadcast receiver tied to one store tab host activity; for each non-null intent it reads the
 * action and builds the expected action name from the receiving app's package name.
 */
package com.privodor.galaxy.themes.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class AppPicksReceiver extends BroadcastReceiver {
    final LOStoreTabHostActivity activity;
    AppPicksReceiver(LOStoreTabHostActivity a) {
        this.activity = a;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            String actionFilter = context.getPackageName() + ".ACTION_APP_PICKS_IS_NEW";
            TextUtils.equals(action, actionFilter);
        }
    }
}
