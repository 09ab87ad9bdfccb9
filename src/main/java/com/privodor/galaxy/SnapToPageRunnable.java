/*
 * Snaps the Launcher's workspace to a page, then posts the callback on the workspace to run after
 * Launcher.snapDelay milliseconds. When the workspace is null, nothing happens and the callback
 * never runs.
 */
package com.privodor.galaxy;

final class SnapToPageRunnable implements Runnable {
    final Launcher launcher;
    final int pageIndex;
    final Runnable callback;

    SnapToPageRunnable(final Launcher launcher, final int pageIndex, final Runnable callback) {
        this.launcher = launcher;
        this.pageIndex = pageIndex;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (this.launcher.workspace != null) {
            this.launcher.workspace.snapToPage(this.pageIndex);
            this.launcher.workspace.postDelayed(this.callback, Launcher.snapDelay);
        }
    }
}
