/*
 * Removes a list of items through the launcher's removeItems when run. The list is kept by
 * reference, not copied.
 */
package com.privodor.galaxy;

import java.util.ArrayList;

final class ItemsRemoveRunnable implements Runnable {
    final Launcher launcher;
    final ArrayList items;

    ItemsRemoveRunnable(final Launcher launcher, final ArrayList items) {
        this.launcher = launcher;
        this.items = items;
    }

    @Override
    public final void run() {
        this.launcher.removeItems(this.items);
    }
}
