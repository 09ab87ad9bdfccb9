/*
 * Posted by show() with the displayTime delay and by cancelAnimations to call the toast's
 * reflective hide.
 */
package com.privodor.galaxy.appbadge;

final class ToastHideRunnable implements Runnable {
   final FloatingBadgeToast owner;

   ToastHideRunnable(FloatingBadgeToast owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      this.owner.hide();
   }
}
