/*
 * Binds the Launcher's pending item when run, then clears the field, so each stored item is bound
 * by one run.
 */
package com.privodor.galaxy;

final class PendingItemBindRunnable implements Runnable {
    final Launcher launcher;

    PendingItemBindRunnable(final Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        this.launcher.bindItem(this.launcher.pendingItem);
        this.launcher.pendingItem = null;
    }
}
