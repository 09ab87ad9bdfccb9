package com.privodor.galaxy;

import android.animation.ValueAnimator;

final class FloatUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final Launcher launcher;

    FloatUpdateListener(final Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        float floatValue = (float) valueAnimator.getAnimatedValue();
        if (this.launcher.progressListener != null) {
            this.launcher.progressListener.onProgress(floatValue);
        }
    }
}
