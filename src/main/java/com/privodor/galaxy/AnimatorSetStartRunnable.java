/*
 * Plays a prepared collection of animators together in one set and starts the set whenever this
 * Runnable is posted or run.
 */
package com.privodor.galaxy;

import android.animation.AnimatorSet;

import java.util.Collection;

final class AnimatorSetStartRunnable implements Runnable {
    final Launcher launcher;
    final AnimatorSet animatorSet;
    final Collection animators;

    AnimatorSetStartRunnable(final Launcher launcher, final AnimatorSet animatorSet, final Collection animators) {
        this.launcher = launcher;
        this.animatorSet = animatorSet;
        this.animators = animators;
    }

    @Override
    public final void run() {
        this.animatorSet.playTogether(this.animators);
        this.animatorSet.start();
    }
}
