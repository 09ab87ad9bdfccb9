/*
 * Closes the launcher overlay when run. With animate set, it hides the overlay view and calls
 * closeOverlay with a callback that is always null; otherwise it calls resetOverlay.
 */
package com.privodor.galaxy;

import android.view.View;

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
            launcher.overlayView.setVisibility(View.GONE);
            launcher.closeOverlay(callback);
        } else {
            launcher.resetOverlay();
        }
    }
}
