/*
 * Links one animator to one view with a single listener object that serves both. The view's detach
 * cancels the animator while it runs, and the animator's end unregisters the object from both.
 * Registration happens only in the constructor, so after the first end the view no longer cancels
 * the animator, even if it is started again.
 */
package com.privodor.galaxy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ties an animator to its view: the animator is cancelled when the view leaves the window, and the
 * tie is dropped when the animator ends. Registers itself on construction.
 */
final class ViewAnimatorTracker extends AnimatorListenerAdapter implements View.OnAttachStateChangeListener {
    private final Animator animator;
    private final View view;

    ViewAnimatorTracker(Animator animator, View view) {
        this.animator = animator;
        this.view = view;
        animator.addListener(this);
        view.addOnAttachStateChangeListener(this);
    }

    /**
     * Reattaching the view does nothing, so an animator cancelled on detach is not restarted.
     */
    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Cancelling a started animator makes it call onAnimationEnd, which removes both
        // listeners. An animator that never started is left alone.
        if (animator.isStarted()) {
            animator.cancel();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.removeOnAttachStateChangeListener(this);
        animator.removeListener(this);
    }
}
