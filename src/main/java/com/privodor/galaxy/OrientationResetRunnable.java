/*
 * Clears any fixed orientation request on the launcher when run, letting the system choose the
 * orientation again.
 */
package com.privodor.galaxy;

import android.content.pm.ActivityInfo;

final class OrientationResetRunnable implements Runnable {
    final Launcher launcher;

    OrientationResetRunnable(final Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        this.launcher.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
