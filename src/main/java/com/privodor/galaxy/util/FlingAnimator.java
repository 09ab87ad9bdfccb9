/*
 * Drives a fling of the dragged view inside the drag layer. The constructor scales the fling
 * velocity down by 1000, then solves constant-acceleration motion for a flight time and for
 * horizontal and vertical accelerations. onAnimationUpdate places the layer's animated view along
 * that path while fading it out. getDuration adds 300 to the flight time, so the flight ends at
 * fractionThreshold of the animation and the view stays at its end point for the rest.
 */
package com.privodor.galaxy.util;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.animation.DecelerateInterpolator;

import com.privodor.galaxy.DragController;
import com.privodor.galaxy.DragItemView;
import com.privodor.galaxy.DragLayer;

public final class FlingAnimator
        implements ValueAnimator.AnimatorUpdateListener {
    protected final float fractionThreshold;
    protected final Rect startRect;
    protected final DragLayer dragLayer;
    protected final TimeInterpolator interpolator = new DecelerateInterpolator(0.75f);
    protected final DragController.DragInfo itemInfo;
    protected final int durationFrames;
    protected final float velocityX;
    protected final float velocityY;
    protected final Rect targetRect;
    protected float accelX;
    protected float accelY;

    public FlingAnimator(DragController.DragInfo info, PointF velocity, Rect rect,
                         DragLayer dragLayer) {
        itemInfo = info;
        // Scaled so the motion formulas below use the same time unit as durationFrames.
        velocityX = velocity.x / 1000f;
        velocityY = velocity.y / 1000f;
        startRect = rect;
        this.dragLayer = dragLayer;
        targetRect = new Rect();
        dragLayer.getViewRectRelativeToSelf(info.dragView, this.targetRect);
        // Shrink the rect by the extra size the view's scale adds on each side.
        float scale = info.dragView.getScaleX();
        float horizontalInset = (scale - 1f) * info.dragView.getMeasuredWidth() / 2f;
        float verticalInset = (scale - 1f) * info.dragView.getMeasuredHeight() / 2f;
        targetRect.left = (int) (targetRect.left + horizontalInset);
        targetRect.right = (int) (targetRect.right - horizontalInset);
        targetRect.top = (int) (targetRect.top + verticalInset);
        targetRect.bottom = (int) (targetRect.bottom - verticalInset);
        // The upward distance is the negative of the target's bottom edge.
        float distV = -targetRect.bottom;
        // This is the discriminant of s = v*t + a*t*t/2 solved for t with a = 0.5. A non-negative
        // value means the view can reach distV while slowing at that rate.
        float discriminant = velocityY * velocityY + 2f * distV * 0.5f;
        if (discriminant >= 0f) {
            accelY = 0.5f;
        } else {
            // a = v^2 / 2s, so the view just reaches the top edge
            accelY = velocityY * velocityY / (-distV * 2f);
            // With this acceleration the quadratic has a single root, T = -velocityY / accelY.
            // Example: velocityY -2 and distV -1000 give accelY 0.002 and T 1000.
            discriminant = 0f;
        }
        // Takes the smaller root. Example: velocityY -40 and distV -1000 give a discriminant of
        // 600 and T = (40 - 24.5) / 0.5, about 31.
        double T = (-velocityY - Math.sqrt(discriminant)) / accelY;
        float distH = -targetRect.exactCenterX() + startRect.exactCenterX();
        // Chosen so that velocityX*T + accelX*T*T/2 equals distH, the offset from the target's
        // center to the start rect's center.
        accelX = (float) ((distH - velocityX * T) * 2.0 / (T * T));
        durationFrames = (int) Math.round(T);
        // The share of the animation spent in flight. Example: T 31 gives 31/331, about 0.094.
        fractionThreshold =
                (float) durationFrames / (durationFrames + 300);
    }

    public final int getDuration() {
        return durationFrames + 300;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        float fraction = animator.getAnimatedFraction();
        // Past the threshold the view stays at its end position, with alpha 0.
        float flightFraction = fraction > fractionThreshold ? 1f : fraction / fractionThreshold;
        DragItemView itemView = (DragItemView) dragLayer.getAnimatedView();
        // Converts the fraction back to elapsed time in the unit of T for the motion formulas.
        float absFraction = durationFrames * flightFraction;
        itemView.setTranslationX(targetRect.left + velocityX * absFraction + accelX *
                absFraction * absFraction / 2f);
        itemView.setTranslationY(targetRect.top + velocityY * absFraction + accelY *
                absFraction * absFraction / 2f);
        itemView.setAlpha(1 - interpolator.getInterpolation(flightFraction));
    }
}
