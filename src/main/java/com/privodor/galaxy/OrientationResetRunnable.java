package com.privodor.galaxy;

final class OrientationResetRunnable implements Runnable {
    final Launcher launcher;

    OrientationResetRunnable(final Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        this.launcher.setRequestedOrientation(-1);
    }
}
