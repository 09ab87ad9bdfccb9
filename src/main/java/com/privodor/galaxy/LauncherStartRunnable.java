/*
 * Calls the launcher's finishStartup when run, so completing startup can be deferred through any
 * handler or executor.
 */
package com.privodor.galaxy;

final class LauncherStartRunnable implements Runnable {
    final Launcher launcher;

    LauncherStartRunnable(final Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        this.launcher.finishStartup();
    }
}
