/*
 * Posted after the final cycle to run cancelAnimations, which clears pending callbacks and posts
 * the hide.
 */
package com.privodor.galaxy.appbadge;

final class ToastCancelRunnable implements Runnable {
    final FloatingBadgeToast owner;

    ToastCancelRunnable(FloatingBadgeToast owner) {
       this.owner = owner;
    }

    @Override
    public final void run() {
       this.owner.cancelAnimations();
    }
 }
