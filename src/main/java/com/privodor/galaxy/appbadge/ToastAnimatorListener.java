/*
 * Drives each cycle of FloatingBadgeToast's animation. At start it counts the run, reveals the
 * view, unchecks the switch and resets both images with only firstImage showing. At end it shows
 * secondImage raised by the dialog-height dimension and checks the switch, then either queues the
 * next cycle after repeatDelay or posts cancelRunnable.
 */
package com.privodor.galaxy.appbadge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Resources;
import android.view.View;

import com.privodor.galaxy.R;

final class ToastAnimatorListener extends AnimatorListenerAdapter {
   final FloatingBadgeToast owner;
   final Resources resources;

   ToastAnimatorListener(FloatingBadgeToast owner, Resources resources) {
      this.owner = owner;
      this.resources = resources;
   }

   @Override
   public final void onAnimationEnd(Animator animation) {
      super.onAnimationEnd(animation);
      this.owner.secondImage.setVisibility(View.VISIBLE);
      this.owner.secondImage.setTranslationY((float)(-this.resources.getDimensionPixelOffset(R.dimen.appbadge_dialog_height)));
      this.owner.firstImage.setVisibility(View.GONE);
      this.owner.toggle.setChecked(true);
      // With maxRepeats 3, runs whose count is 1, 2 or 3 reschedule themselves and run 4 posts
      // cancelRunnable, so maxRepeats + 1 cycles play.
      if(this.owner.count <= FloatingBadgeToast.maxRepeats) {
         this.owner.handler.postDelayed(this.owner.startAnimRunnable, (long) FloatingBadgeToast.repeatDelay);
      } else {
         this.owner.handler.post(this.owner.cancelRunnable);
      }

   }

   @Override
   public final void onAnimationStart(Animator animation) {
      super.onAnimationStart(animation);
      ++this.owner.count;
      this.owner.view.setVisibility(View.VISIBLE);
      this.owner.toggle.setChecked(false);
      this.owner.secondImage.setVisibility(View.GONE);
      this.owner.firstImage.setVisibility(View.VISIBLE);
      this.owner.firstImage.setTranslationY(0.0F);
      this.owner.firstImage.setTranslationX(0.0F);
      this.owner.secondImage.setTranslationX(0.0F);
      // Clearing every translation resets the previous cycle's end state before the next slide.
      this.owner.secondImage.setTranslationY(0.0F);
   }
}
