/*
 * Keeps AnimatorHelper.runningAnimators in step with animator lifetimes. An animator is added on
 * start and removed on end or cancel, so cancelAll sees animators that started and have not yet
 * ended or been cancelled.
 */
package com.privodor.galaxy;

import android.animation.Animator;

final class TrackingAnimatorListener implements Animator.AnimatorListener {
    @Override
    public final void onAnimationRepeat(final Animator animator) {
    }

    @Override
    public final void onAnimationStart(final Animator animator) {
        AnimatorHelper.runningAnimators.put(animator, null);
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        AnimatorHelper.runningAnimators.remove(animator);
    }

    @Override
    public final void onAnimationCancel(final Animator animator) {
        AnimatorHelper.runningAnimators.remove(animator);
    }
}
