package com.privodor.galaxy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;

import com.privodor.galaxy.util.FlingAnimator;

/**
 * Drags a workspace item: its picture follows the finger in the DragLayer. Flung upward, the item
 * flies off the top and is removed from the workspace; let go otherwise, it stays where it was.
 */
public class DragController {
    /** Upward speed, in px per second, from which a release counts as a fling to remove. */
    static final float FLING_TO_REMOVE_VELOCITY = -500f;

    public static class DragInfo {
        public View dragView;
        public ItemInfo info;
    }

    private final Launcher mLauncher;
    private final DragLayer mDragLayer;
    private final Rect mTmpRect = new Rect();
    private DragInfo mDragInfo;
    private View mOriginalView;
    private VelocityTracker mVelocityTracker;
    private float mMotionX;
    private float mMotionY;
    private float mOffsetX;
    private float mOffsetY;

    public DragController(Launcher launcher, DragLayer layer) {
        mLauncher = launcher;
        mDragLayer = layer;
    }

    public boolean isDragging() {
        return mDragInfo != null;
    }

    public void startDrag(View v, ItemInfo info) {
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()),
                Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        final DragItemView dragView = new DragItemView(mLauncher, bitmap);
        mDragLayer.addView(dragView, new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
        mDragLayer.getViewRectRelativeToSelf(v, mTmpRect);
        dragView.setTranslationX(mTmpRect.left);
        dragView.setTranslationY(mTmpRect.top);
        // keeps the picture under the finger at the point where the press was
        mOffsetX = mMotionX - mTmpRect.left;
        mOffsetY = mMotionY - mTmpRect.top;
        v.setVisibility(View.INVISIBLE);
        mOriginalView = v;
        mDragInfo = new DragInfo();
        mDragInfo.dragView = dragView;
        mDragInfo.info = info;
        mVelocityTracker = VelocityTracker.obtain();
    }

    /** Called by the DragLayer for every event it sees; true takes the events from its children. */
    boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isDragging()) {
            return onTouchEvent(ev);
        }
        mMotionX = ev.getX();
        mMotionY = ev.getY();
        return false;
    }

    boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging()) {
            return false;
        }
        mVelocityTracker.addMovement(ev);
        final View dragView = mDragInfo.dragView;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragView.setTranslationX(ev.getX() - mOffsetX);
                dragView.setTranslationY(ev.getY() - mOffsetY);
                break;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.computeCurrentVelocity(1000);
                final PointF velocity = new PointF(mVelocityTracker.getXVelocity(), mVelocityTracker.getYVelocity());
                if (velocity.y < FLING_TO_REMOVE_VELOCITY) {
                    flingToRemove(velocity);
                } else {
                    cancelDrag();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
        }
        return true;
    }

    private void flingToRemove(PointF velocity) {
        final DragInfo dragInfo = mDragInfo;
        // the item heads for the middle of the layer's top edge
        final Rect to = new Rect(0, 0, mDragLayer.getWidth(), 0);
        final FlingAnimator animator = new FlingAnimator(dragInfo, velocity, to, mDragLayer);
        endDrag();
        mDragLayer.animateView(dragInfo.dragView, animator, animator.getDuration(), new Runnable() {
            @Override
            public void run() {
                mLauncher.removeWorkspaceItem(dragInfo.info);
            }
        });
    }

    private void cancelDrag() {
        mDragLayer.removeView(mDragInfo.dragView);
        mOriginalView.setVisibility(View.VISIBLE);
        endDrag();
    }

    private void endDrag() {
        mDragInfo = null;
        mOriginalView = null;
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }
}
