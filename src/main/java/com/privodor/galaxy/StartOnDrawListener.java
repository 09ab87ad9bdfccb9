/*
 * Starts an animator at the first draw of a view, then unregisters itself on a later turn of the
 * view's message queue.
 */
package com.privodor.galaxy;

import android.animation.Animator;
import android.view.View;
import android.view.ViewTreeObserver;

final class StartOnDrawListener implements ViewTreeObserver.OnDrawListener {
    final Animator animator;
    final View view;
    private boolean started;

    StartOnDrawListener(final Animator animator, final View view) {
        this.started = false;
        this.animator = animator;
        this.view = view;
    }

    @Override
    public final void onDraw() {
        // onDraw fires for every frame until the listener is removed; the flag makes only the
        // first call act.
        if (!this.started) {
            this.started = true;
            // Zero-duration animators are never started here, though the listener is still
            // removed.
            if (this.animator.getDuration() != 0) {
                this.animator.start();
            }
            this.view.post(new RemoveDrawListenerRunnable(this, this));
        }
    }
}
