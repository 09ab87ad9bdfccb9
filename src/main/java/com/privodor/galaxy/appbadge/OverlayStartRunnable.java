/*
 * Starts one overlay animation cycle after removing any other queued copy of itself, and marks the
 * overlay shown so that hide() will act.
 */
package com.privodor.galaxy.appbadge;

final class OverlayStartRunnable implements Runnable {
    final OverlayBadgeWindow owner;

    OverlayStartRunnable(OverlayBadgeWindow owner) {
       this.owner = owner;
    }

    @Override
    public final void run() {
       this.owner.handler.removeCallbacks(this.owner.showRunnable);
       this.owner.animatorSet.start();
       this.owner.shown = true;
    }
 }
