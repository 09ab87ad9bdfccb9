/*
 * Holds a launcher, two lists and a ComponentUser, and on run() forwards all three unchanged, in
 * that order, to updateItems.
 */
package com.privodor.galaxy;

import com.privodor.galaxy.compat.ComponentUser;

import java.util.ArrayList;

final class ItemsUpdateRunnable implements Runnable {
    final Launcher launcher;
    final ArrayList items;
    final ArrayList list;
    final ComponentUser user;

    ItemsUpdateRunnable(final Launcher launcher, final ArrayList items, final ArrayList list, final ComponentUser user) {
        this.launcher = launcher;
        // Both lists are kept by reference, so edits made to them before the task runs change what
        // updateItems receives.
        this.items = items;
        this.list = list;
        this.user = user;
    }

    @Override
    public final void run() {
        this.launcher.updateItems(this.items, this.list, this.user);
    }
}
