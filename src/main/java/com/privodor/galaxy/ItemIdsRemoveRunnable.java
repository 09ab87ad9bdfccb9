/*
 * Defers removal of a set of item ids: running the task passes the stored set to the launcher's
 * removeItemsByIds.
 */
package com.privodor.galaxy;

import java.util.HashSet;

final class ItemIdsRemoveRunnable implements Runnable {
    final Launcher launcher;
    final HashSet ids;

    ItemIdsRemoveRunnable(Launcher launcher, final HashSet ids) {
        this.launcher = launcher;
        this.ids = ids;
    }

    @Override
    public final void run() {
        this.launcher.removeItemsByIds(this.ids);
    }
}
