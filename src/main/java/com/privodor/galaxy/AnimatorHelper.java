/*
 * Builds animators that report their start, end and cancel to one shared listener, so every
 * animator running at a given moment sits in a weak-keyed map and can be stopped together by
 * cancelAll. The property and values builders also construct a ViewAnimatorTracker with the
 * animator and its view, while the value animator and set builders only attach the listener.
 * Nothing is started here: callers start the returned animator themselves or hand it to
 * startOnDraw, which waits for the view's next draw.
 */
package com.privodor.galaxy;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.HashSet;
import java.util.Iterator;
import java.util.WeakHashMap;

public final class AnimatorHelper {
    /**
     * Used as a set. Values are always null and keys are weak, so an animator nothing else
     * references can be collected without being removed first.
     */
    static WeakHashMap<Animator, Object> runningAnimators;
    static Animator.AnimatorListener trackingListener;

    static {
        AnimatorHelper.runningAnimators = new WeakHashMap<Animator, Object>();
        AnimatorHelper.trackingListener = new TrackingAnimatorListener();
    }

    public static ObjectAnimator animateProperty(final View view, final String propertyName, float... values) {
        final ObjectAnimator objectAnimator = new ObjectAnimator();
        objectAnimator.setTarget(view);
        objectAnimator.setPropertyName(propertyName);
        objectAnimator.setFloatValues(values);
        // The listener is attached before return, so tracking covers every start the caller makes.
        objectAnimator.addListener(AnimatorHelper.trackingListener);
        // The instance is not kept; only its construction with the animator and view takes place
        // here.
        new ViewAnimatorTracker(objectAnimator, view);
        return objectAnimator;
    }

    public static ObjectAnimator animateValues(final View view, final PropertyValuesHolder... values) {
        final ObjectAnimator objectAnimator = new ObjectAnimator();
        objectAnimator.setTarget(view);
        objectAnimator.setValues(values);
        objectAnimator.addListener(AnimatorHelper.trackingListener);
        new ViewAnimatorTracker(objectAnimator, view);
        return objectAnimator;
    }

    public static ObjectAnimator animateTargetValues(final Object target, final View view, final PropertyValuesHolder... values) {
        final ObjectAnimator objectAnimator = new ObjectAnimator();
        objectAnimator.setTarget(target);
        objectAnimator.setValues(values);
        objectAnimator.addListener(AnimatorHelper.trackingListener);
        new ViewAnimatorTracker(objectAnimator, view);
        return objectAnimator;
    }

    public static ValueAnimator createValueAnimator(float... values) {
        final ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setFloatValues(values);
        valueAnimator.addListener(AnimatorHelper.trackingListener);
        return valueAnimator;
    }

    public static void cancelAll() {
        // Iterates a copy because cancel() calls onAnimationCancel on the tracking listener, which
        // removes from the live map during the loop. The explicit remove below also clears entries
        // for animators that have stopped running.
        final Iterator<Animator> iterator = new HashSet<Animator>(AnimatorHelper.runningAnimators.keySet()).iterator();
        while (iterator.hasNext()) {
            final Animator animator = iterator.next();
            if (animator.isRunning()) {
                animator.cancel();
            }
            AnimatorHelper.runningAnimators.remove(animator);
        }
    }

    /**
     * For animators built elsewhere. Only the listener is added; no ViewAnimatorTracker is made.
     */
    public static void track(final Animator animator) {
        animator.addListener(AnimatorHelper.trackingListener);
    }

    public static void startOnDraw(final Animator animator, final View view) {
        view.getViewTreeObserver().addOnDrawListener(new StartOnDrawListener(animator, view));
    }

    public static AnimatorSet createAnimatorSet() {
        final AnimatorSet set = new AnimatorSet();
        set.addListener(AnimatorHelper.trackingListener);
        return set;
    }
}
