/*
 * Posted when the overlay's cycles finish: clears any queued start or hide callbacks on the shared
 * handler, then removes the overlay through hide().
 */
package com.privodor.galaxy.appbadge;

final class OverlayHideRunnable implements Runnable {
   final OverlayBadgeWindow owner;

   OverlayHideRunnable(OverlayBadgeWindow owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      this.owner.handler.removeCallbacks(this.owner.showRunnable);
      this.owner.handler.removeCallbacks(this.owner.hideRunnable);
      this.owner.hide();
   }
}
