package com.privodor.galaxy;

final class ViewHideRunnable implements Runnable {
    final Launcher launcher;
    final boolean animate;
    final Runnable callback = null;

    ViewHideRunnable(Launcher launcher, boolean animate) {
        this.launcher = launcher;
        this.animate = animate;
    }

    public final void run() {
        if (animate) {
            launcher.overlayView.setVisibility(8);
            launcher.closeOverlay(callback);
        } else {
            launcher.resetOverlay();
        }
    }
}
