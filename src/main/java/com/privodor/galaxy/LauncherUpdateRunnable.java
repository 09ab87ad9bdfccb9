/*
 * Calls the launcher's updateLauncher when run, so the update can be posted instead of made
 * inline.
 */
package com.privodor.galaxy;

final class LauncherUpdateRunnable implements Runnable {
    final Launcher launcher;

    LauncherUpdateRunnable(final Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        this.launcher.updateLauncher();
    }
}
