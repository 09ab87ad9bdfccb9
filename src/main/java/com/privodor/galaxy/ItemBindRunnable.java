/*
 * Defers binding a single item to the launcher, calling bindItem with it when run.
 */
package com.privodor.galaxy;

final class ItemBindRunnable implements Runnable {
    final Launcher launcher;
    final ItemInfo item;

    ItemBindRunnable(final Launcher launcher, final ItemInfo item) {
        this.launcher = launcher;
        this.item = item;
    }

    @Override
    public final void run() {
        this.launcher.bindItem(this.item);
    }
}
