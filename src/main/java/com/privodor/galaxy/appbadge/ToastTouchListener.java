/*
 * A touch on the toast view stops the guide: it cancels a running animator, clears queued
 * callbacks and resets count. Returning true consumes the event.
 */
package com.privodor.galaxy.appbadge;

import android.view.MotionEvent;
import android.view.View;

final class ToastTouchListener implements View.OnTouchListener {
    final FloatingBadgeToast owner;

    ToastTouchListener(FloatingBadgeToast owner) {
       this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
       if(this.owner.animatorSet.isRunning()) {
          this.owner.animatorSet.cancel();
       }

       // These removals run after cancel(), so they also drop the startAnimRunnable that
       // onAnimationEnd may have just queued. They take effect even before the first cycle, when
       // cancelAnimations does nothing.
       this.owner.handler.removeCallbacks(this.owner.cancelRunnable);
       this.owner.handler.removeCallbacks(this.owner.hideRunnable);
       this.owner.handler.removeCallbacks(this.owner.startAnimRunnable);
       this.owner.count = 0;
       this.owner.cancelAnimations();
       return true;
    }
 }
