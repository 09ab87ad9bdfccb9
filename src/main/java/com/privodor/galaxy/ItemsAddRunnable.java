/*
 * Adds a list of items through the launcher's addItems when run. The list is kept by reference,
 * not copied.
 */
package com.privodor.galaxy;

import java.util.ArrayList;

final class ItemsAddRunnable implements Runnable {
    final Launcher launcher;
    final ArrayList items;

    ItemsAddRunnable(final Launcher launcher, final ArrayList items) {
        this.launcher = launcher;
        this.items = items;
    }

    @Override
    public final void run() {
        this.launcher.addItems(this.items);
    }
}
