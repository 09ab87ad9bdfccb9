/*
 * Posted to the main thread to move the Launcher's workspace to the page given when the runnable
 * was built.
 */
package com.privodor.galaxy;

final class MoveToScreenRunnable implements Runnable {
    final Launcher launcher;
    final long id;

    MoveToScreenRunnable(final Launcher launcher, final long id) {
        this.launcher = launcher;
        this.id = id;
    }

    @Override
    public final void run() {
        this.launcher.workspace.moveToScreen(this.id);
    }
}
