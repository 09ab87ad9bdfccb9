/*
 * Captures the arguments of Launcher.updateItemsAt at construction and makes that call when run,
 * so the update can be posted and done later. The two lists are held by reference, so changes made
 * to them before run are what the update sees.
 */
package com.privodor.galaxy;

import com.privodor.galaxy.compat.ComponentUser;

import java.util.ArrayList;

final class ScreenItemsUpdateRunnable implements Runnable {
    final Launcher launcher;
    final ArrayList items;
    final ArrayList list;
    final ComponentUser user;
    final int index;

    ScreenItemsUpdateRunnable(final Launcher launcher, final ArrayList items, final ArrayList list, final ComponentUser user, final int index) {
        this.launcher = launcher;
        this.items = items;
        this.list = list;
        this.user = user;
        this.index = index;
    }

    @Override
    public final void run() {
        this.launcher.updateItemsAt(this.items, this.list, this.user, this.index);
    }
}
