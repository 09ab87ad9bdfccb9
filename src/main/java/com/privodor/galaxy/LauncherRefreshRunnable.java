/*
 * Applies the launcher's pending state, then its restore data, then finishes the restore. The
 * fields are read when run, not when the runnable is built.
 */
package com.privodor.galaxy;

final class LauncherRefreshRunnable implements Runnable {
    final Launcher launcher;

    LauncherRefreshRunnable(final Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        this.launcher.applyPendingState(this.launcher.pendingState);
        this.launcher.applyRestoreData(this.launcher.restoreData);
        this.launcher.finishRestore();
    }
}
