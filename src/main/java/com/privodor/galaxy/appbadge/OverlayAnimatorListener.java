/*
 * Drives each cycle of OverlayBadgeWindow's animation. At start it counts the run, shows the view,
 * unchecks the switch and resets both images to their origin, with only firstImage visible. At end
 * it swaps to secondImage raised by the dialog-height dimension, checks the switch, and either
 * queues the next cycle or posts hideRunnable.
 */
package com.privodor.galaxy.appbadge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Resources;
import android.view.View;

import com.privodor.galaxy.R;

final class OverlayAnimatorListener extends AnimatorListenerAdapter {
   final OverlayBadgeWindow owner;
   final Resources resources;

   OverlayAnimatorListener(OverlayBadgeWindow owner, Resources resources) {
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
      // count rises at each start, so runs 1 to 3 end by queuing showRunnable after 1000 ms and
      // run 4 ends by posting hideRunnable, giving four cycles in total.
      if(this.owner.count <= 3) {
         this.owner.handler.postDelayed(this.owner.showRunnable, 1000L);
      } else {
         this.owner.handler.post(this.owner.hideRunnable);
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
      // Resetting all translations undoes the previous run's end positions, so every cycle starts
      // from the same layout.
      this.owner.firstImage.setTranslationY(0.0F);
      this.owner.firstImage.setTranslationX(0.0F);
      this.owner.secondImage.setTranslationX(0.0F);
      this.owner.secondImage.setTranslationY(0.0F);
   }
}
