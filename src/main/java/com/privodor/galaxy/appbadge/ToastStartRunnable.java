/*
 * Starts one toast animation cycle after removing any duplicate queued copy, and sets
 * animationStarted so that cancelAnimations will take effect.
 */
package com.privodor.galaxy.appbadge;

final class ToastStartRunnable implements Runnable {
    final FloatingBadgeToast owner;

    ToastStartRunnable(FloatingBadgeToast owner) {
       this.owner = owner;
    }

    @Override
    public final void run() {
       this.owner.handler.removeCallbacks(this.owner.startAnimRunnable);
       this.owner.animatorSet.start();
       this.owner.animationStarted = true;
    }
 }
