/*
 * Calls animateVisibility with true for any nonzero value and 300 as the second argument; for
 * example, 1 gives (true, 300) and 0 gives (false, 300).
 */
package com.privodor.galaxy;

final class VisibilityRunnable implements Runnable {
    final Launcher launcher;
    final int visible;

    VisibilityRunnable(final Launcher launcher, final int visible) {
        this.launcher = launcher;
        this.visible = visible;
    }

    @Override
    public final void run() {
        this.launcher.animateVisibility(this.visible != 0, 300);
    }
}
