/*
 * Requests a new layout of an AnimatedLayout on every animation frame, so its children are placed
 * again as the value changes.
 */
package com.privodor.galaxy;

import android.animation.ValueAnimator;

final class OwnerRequestLayoutListener implements ValueAnimator.AnimatorUpdateListener {
    final AnimatedLayout owner;

    OwnerRequestLayoutListener(AnimatedLayout owner) {
        this.owner = owner;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        owner.requestLayout();
    }
}
