package com.privodor.galaxy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * The Launcher's root view. While a drag is on it takes the touch events from its children and
 * hands them to the DragController; it also runs the animation of a dropped item's view.
 */
public class DragLayer extends FrameLayout {
    private final int[] mTmpXY = new int[2];
    private DragController mDragController;
    private View mAnimatedView;

    public DragLayer(Context context) {
        this(context, null);
    }

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragController(DragController controller) {
        mDragController = controller;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragController != null && mDragController.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragController != null && mDragController.isDragging()) {
            return mDragController.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    /** Sets r to v's bounds, as drawn, in this layer's coordinates. */
    public void getViewRectRelativeToSelf(View v, Rect r) {
        getLocationInWindow(mTmpXY);
        final int x = mTmpXY[0];
        final int y = mTmpXY[1];
        v.getLocationInWindow(mTmpXY);
        final int left = mTmpXY[0] - x;
        final int top = mTmpXY[1] - y;
        r.set(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
    }

    public View getAnimatedView() {
        return mAnimatedView;
    }

    /**
     * Runs listener over duration ms with view as the animated view, then removes the view from
     * this layer and runs onComplete.
     */
    public void animateView(final View view, ValueAnimator.AnimatorUpdateListener listener, int duration,
                            final Runnable onComplete) {
        mAnimatedView = view;
        final ValueAnimator animator = AnimatorHelper.createValueAnimator(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(listener);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(view);
                if (mAnimatedView == view) {
                    mAnimatedView = null;
                }
                if (onComplete != null) {
                    onComplete.run();
                }
            }
        });
        animator.start();
    }
}
