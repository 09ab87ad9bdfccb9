/*
 * Handler held for an installed-themes view; it passes every message straight to the base Handler
 * and adds no handling of its own.
 */
package com.privodor.galaxy.themes.store;

import android.os.Handler;
import android.os.Message;

final class ThemeInstalledHandler extends Handler {
    final ThemeInstalledView view;
    ThemeInstalledHandler(ThemeInstalledView v) {
        this.view = v;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
