package com.privodor.galaxy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class CustomWidgetRemoveListener extends AnimatorListenerAdapter {
    final Launcher launcher;
    final View view;

    CustomWidgetRemoveListener(final Launcher launcher, final View view) {
        this.launcher = launcher;
        this.view = view;
    }

    public void onAnimationStart(final Animator animator) {
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        this.launcher.removeCustomWidgetView(this.view);
        this.launcher.onCustomWidgetRemoved();
    }
}
