package com.privodor.galaxy;

final class PendingClearRunnable implements Runnable {
    final Launcher launcher;

    PendingClearRunnable(final Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        this.launcher.bindItem(this.launcher.pendingItem);
        this.launcher.pendingItem = null;
    }
}
