/*
 * Animator update listener that copies each animated float into the loading circle's current
 * angle. It cancels the circle's animator once the value exactly equals targetAngle, so the
 * animation stops as soon as the target is reached.
 */
package com.privodor.galaxy.customwidget.cleaner;

import android.animation.ValueAnimator;

final class CircleAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final LoadingCircle loadingCircle;

    CircleAnimatorUpdateListener(LoadingCircle loadingCircle) {
        this.loadingCircle = loadingCircle;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float floatValue = ((Float) animation.getAnimatedValue()).floatValue();
        this.loadingCircle.setCurrentAngle(floatValue);
        if (floatValue == this.loadingCircle.targetAngle) {
            this.loadingCircle.animator.cancel();
        }
    }
}
