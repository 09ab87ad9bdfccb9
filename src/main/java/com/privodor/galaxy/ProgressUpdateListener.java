/*
 * Forwards each animation frame's value to the Launcher's progress listener, if one is set at that
 * frame. The animator must produce Float values, or the cast fails.
 */
package com.privodor.galaxy;

import android.animation.ValueAnimator;

final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final Launcher launcher;

    ProgressUpdateListener(final Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        float progress = (float) valueAnimator.getAnimatedValue();
        if (this.launcher.progressListener != null) {
            this.launcher.progressListener.onProgress(progress);
        }
    }
}
