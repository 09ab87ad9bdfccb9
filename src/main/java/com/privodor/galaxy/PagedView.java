/*
 * Lays its children out as full-size pages side by side and shows one of them by setting the
 * horizontal scroll to the page index times the width. onInterceptTouchEvent first decides whether
 * a gesture is a horizontal swipe. onTouchEvent then follows the finger and, on release, snaps
 * with the Scroller to the nearest page or to the page flung to. computeScroll steps the snap, and
 * every scroll change, layout and effect change re-runs the current PageTransformer over the
 * pages. mCurrentPage is the page shown or, during a snap, the page being snapped to.
 */
package com.privodor.galaxy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.android.pagetransform.PageTransformer;
import com.android.pagetransform.TransformerFactory;

/**
 * Full-size pages laid out side by side; scrolls and snaps between them and applies the page
 * effect (a PageTransformer) to the pages on every scroll change.
 */
public class PagedView extends ViewGroup {
    /** Effect code of NoneTransformer. */
    public static final int EFFECT_NONE = 4096;
    /**
     * Snap length in milliseconds; a snap that covers no distance gets zero.
     */
    private static final int SNAP_DURATION = 350;

    private final Scroller mScroller;
    /** Steps the snap on the next frame even when nothing draws this view. */
    private final Runnable mScrollStep = this::computeScroll;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    /**
     * Obtained on the first tracked event of a gesture and recycled at its end.
     */
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    /**
     * True while a swipe owns the gesture, or after a touch has caught a running snap; layout
     * leaves the scroll alone while it is set.
     */
    private boolean mDragging;
    private int mCurrentPage;
    private PageTransformer mTransformer;

    public PagedView(Context context) {
        this(context, null);
    }

    public PagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        final ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
    }

    /** The effect this view shows; subclasses read it from the settings. */
    protected int readPageEffect() {
        return EFFECT_NONE;
    }

    public int getPageCount() {
        return getChildCount();
    }

    public View getPageAt(int index) {
        return getChildAt(index);
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public int getPageWidth() {
        return getMeasuredWidth();
    }

    /**
     * How far the page is from the view's scroll position, in page widths: 0 when it fills the
     * view, positive when it lies to the left, negative to the right; clamped to [-1, 1].
     */
    public float getScrollProgress(int scroll, View page, int index) {
        final int pageWidth = getPageWidth();
        if (pageWidth == 0) {
            return 0f;
        }
        // For example, with pages 1000 pixels wide and a scroll of 1500, page 1 gets 0.5 and page
        // 2 gets -0.5. Before layout the width is 0 and every page gets 0.
        final float progress = (scroll - index * pageWidth) / (float) pageWidth;
        return Math.max(-1f, Math.min(1f, progress));
    }

    public float getCameraDistanceScale() {
        return getResources().getDisplayMetrics().density;
    }

    public boolean isPageFadeEnabled() {
        return false;
    }

    /**
     * Called by the transformers before they move a page sideways. Pages here are plain views
     * laid out side by side and setPageEffect resets them, so nothing has to be prepared.
     */
    public static void prepareTransition() {
    }

    public void setPageEffect(int code) {
        mTransformer = TransformerFactory.getInstance().getTransformer(code);
        // NoneTransformer keeps what an earlier effect left, so every change starts from plain pages
        for (int i = 0; i < getChildCount(); i++) {
            final View page = getChildAt(i);
            page.setAlpha(1f);
            page.setScaleX(1f);
            page.setScaleY(1f);
            page.setRotation(0f);
            page.setRotationY(0f);
            page.setTranslationX(0f);
            // View.resetPivot needs API level 28.
            page.resetPivot();
        }
        // Applied at once so the new effect shows without waiting for a scroll.
        applyTransformer();
    }

    protected void applyTransformer() {
        if (mTransformer != null) {
            mTransformer.transformPage(this, getScrollX());
        }
    }

    public void setCurrentPage(int page) {
        // A running snap is aborted first so that it cannot scroll away from the page set here.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        // With pages present the index is clamped into range, so 5 with 3 pages gives 2. With
        // none, only negatives are raised to 0, and onLayout clamps later once pages exist.
        mCurrentPage = Math.max(0, getChildCount() > 0 ? Math.min(page, getChildCount() - 1) : page);
        scrollTo(mCurrentPage * getPageWidth(), 0);
        applyTransformer();
    }

    public void snapToPage(int page) {
        // With no pages this clamps to 0. mCurrentPage takes the target at once, so a fling during
        // the snap counts from it.
        page = Math.max(0, Math.min(page, getChildCount() - 1));
        mCurrentPage = page;
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        final int delta = page * getPageWidth() - getScrollX();
        // Example: snapping to page 2 of 1000-pixel pages from a scroll of 1600 gives a delta of
        // 400 over 350 ms.
        mScroller.startScroll(getScrollX(), 0, delta, 0, delta == 0 ? 0 : SNAP_DURATION);
        // Called at once to take the first step and start the chain of posted steps.
        computeScroll();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            // Removing before posting keeps at most one step queued, even though drawing also
            // calls this method. Once the scroller finishes nothing is posted and the chain ends.
            removeCallbacks(mScrollStep);
            postOnAnimation(mScrollStep);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Covers scrollTo, scrollBy and Scroller steps alike, so the effect follows every pixel of
        // movement.
        applyTransformer();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every page is measured to exactly the size of this view.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        final int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        final int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            // Page i spans from i to i + 1 widths, so a scroll of page times width shows that
            // page.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        // Outside a snap or a drag the scroll is re-aligned to the current page; after a width
        // change to 1080, page 2 goes to 2160. A current page beyond the last, after pages were
        // removed, becomes the last.
        if (mScroller.isFinished() && !mDragging) {
            if (getChildCount() > 0 && mCurrentPage >= getChildCount()) {
                mCurrentPage = getChildCount() - 1;
            }
            scrollTo(mCurrentPage * width, 0);
        }
        applyTransformer();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // later changes of the setting come through Launcher.updateLauncher
        setPageEffect(readPageEffect());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                // A touch that lands during a snap is intercepted at once, so the finger catches
                // the moving page.
                mDragging = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                final float dx = Math.abs(ev.getX() - mDownX);
                // Only a move past the touch slop that is more horizontal than vertical starts a
                // swipe. mLastX restarts there so the page does not jump by the slop.
                if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                releaseVelocityTracker();
                break;
        }
        // Once true, the rest of the gesture goes to onTouchEvent instead of the child.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A fresh gesture drops movements left over from an earlier one before this event is
            // added.
            releaseVelocityTracker();
        }
        trackVelocity(ev);
        final boolean wasDragging = mDragging;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = !mScroller.isFinished();
                mScroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                // Unlike interception, vertical movement is not compared here.
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    mLastX = ev.getX();
                    // a swipe is no press: ends the press and long press of the empty page area
                    final MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mDragging) {
                    // Follows the finger: moving it from 500 to 480 scrolls by 20 pixels toward
                    // the next page.
                    scrollBy((int) (mLastX - ev.getX()), 0);
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // Picks the nearest page by rounding, e.g. (1600 + 500) / 1000 = 2 for
                    // 1000-pixel pages.
                    int page = getPageWidth() == 0 ? mCurrentPage
                            : (getScrollX() + getPageWidth() / 2) / getPageWidth();
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        // Velocity is in pixels per second. A fast enough fling overrides the
                        // nearest page and moves one page from mCurrentPage, with leftward
                        // velocity going to the next page. snapToPage clamps the result, and a
                        // cancel never counts as a fling.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        final float velocity = mVelocityTracker.getXVelocity();
                        if (Math.abs(velocity) > mMinFlingVelocity) {
                            page = velocity < 0 ? mCurrentPage + 1 : mCurrentPage - 1;
                        }
                    }
                    mDragging = false;
                    snapToPage(page);
                }
                releaseVelocityTracker();
                break;
        }
        // Only gestures that never turned into a swipe reach the plain view handling; the event
        // that starts a swipe sends a cancel instead.
        if (!wasDragging && !mDragging) {
            // press and long press of the empty page area
            super.onTouchEvent(ev);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
