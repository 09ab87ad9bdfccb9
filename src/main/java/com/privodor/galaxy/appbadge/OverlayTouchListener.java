/*
 * Any touch on the overlay dismisses it, and returning true consumes the event.
 */
package com.privodor.galaxy.appbadge;

import android.view.MotionEvent;
import android.view.View;

final class OverlayTouchListener implements View.OnTouchListener {
   final OverlayBadgeWindow owner;

   OverlayTouchListener(OverlayBadgeWindow owner) {
      this.owner = owner;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      if(this.owner.animatorSet.isRunning()) {
         this.owner.animatorSet.cancel();
      }

      // Must run after cancel(), because cancelling calls onAnimationEnd, which can queue
      // showRunnable again; removing it here drops that new post.
      this.owner.handler.removeCallbacks(this.owner.showRunnable);
      this.owner.count = 0;
      this.owner.hide();
      return true;
   }
}
