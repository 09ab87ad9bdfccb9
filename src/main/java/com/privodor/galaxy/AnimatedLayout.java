package com.privodor.galaxy;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

/**
 * A FrameLayout whose children glide to new places. refresh(false) notes where the children are
 * and keeps them there while the caller changes the layout; the posted OwnerRefreshRunnable then
 * calls refresh(true), which moves them to their new places over the animation.
 */
public class AnimatedLayout extends FrameLayout {
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 1f);
    private final HashMap<View, Rect> mStartBounds = new HashMap<>();
    private boolean mRefreshPending;

    public AnimatedLayout(Context context) {
        this(context, null);
    }

    public AnimatedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new OwnerRequestLayoutListener(this));
    }

    public void refresh(boolean start) {
        if (!mRefreshPending) {
            mStartBounds.clear();
            for (int i = 0; i < getChildCount(); i++) {
                final View child = getChildAt(i);
                mStartBounds.put(child, new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()));
            }
            if (!start) {
                post(new OwnerRefreshRunnable(this));
            }
        }
        mRefreshPending = !start;
        if (start) {
            mAnimator.cancel();
            mAnimator.start();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!mRefreshPending && !mAnimator.isRunning()) {
            return;
        }
        final float f = mRefreshPending ? 0f : mAnimator.getAnimatedFraction();
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final Rect start = mStartBounds.get(child);
            if (start != null && !start.isEmpty()) {
                child.layout(lerp(start.left, child.getLeft(), f), lerp(start.top, child.getTop(), f),
                        lerp(start.right, child.getRight(), f), lerp(start.bottom, child.getBottom(), f));
            }
        }
    }

    private static int lerp(int from, int to, float f) {
        return Math.round(from + (to - from) * f);
    }
}
