/*
 * Custom view that draws a faint full ring, a white arc of currentAngle degrees, and the matching
 * percentage. A caller sets the start with setCurrentAngle and the end with setTargetAngle, then
 * calls startAngleAnimation. That animates between the two angles over 1.2 seconds and hands every
 * frame to a CircleAnimatorUpdateListener built on this view. onDraw reads only currentAngle.
 */
package com.privodor.galaxy.customwidget.cleaner;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * A ring with an arc over it whose sweep is the used-memory angle (0 to 360 degrees, from the
 * top, clockwise) and the used percentage in the middle.
 */
public class LoadingCircle extends View {
    /**
     * Degrees of the drawn arc, where 360 is a full circle. onDraw shows it divided by 3.6 as a
     * percentage.
     */
    float currentAngle;
    /**
     * Read only when an animation is built, so it must be set before startAngleAnimation.
     */
    float targetAngle;
    ValueAnimator animator;
    /**
     * Added to each new animator. A listener set after an animation has started applies only from
     * the next animation on.
     */
    private Animator.AnimatorListener animatorListener;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public LoadingCircle(Context context) {
        this(context, null);
    }

    public LoadingCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke and text sizes are given in dp and turned into pixels with the screen density.
        float density = getResources().getDisplayMetrics().density;
        this.ringPaint.setStyle(Paint.Style.STROKE);
        this.ringPaint.setStrokeWidth(6 * density);
        // Translucent white, so the opaque arc stands out over the ring.
        this.ringPaint.setColor(0x55FFFFFF);
        this.arcPaint.setStyle(Paint.Style.STROKE);
        this.arcPaint.setStrokeWidth(6 * density);
        // Round caps make the ends of the arc rounded. Each cap reaches half a stroke width past
        // the sweep.
        this.arcPaint.setStrokeCap(Paint.Cap.ROUND);
        this.arcPaint.setColor(Color.WHITE);
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTextSize(16 * density);
    }

    public float getCurrentAngle() {
        return this.currentAngle;
    }

    public void setCurrentAngle(float angle) {
        this.currentAngle = angle;
        // Redraws at once. setTargetAngle does not redraw, because nothing is drawn from the
        // target.
        invalidate();
    }

    public void setTargetAngle(float angle) {
        this.targetAngle = angle;
    }

    public void setAnimatorListener(Animator.AnimatorListener listener) {
        this.animatorListener = listener;
    }

    /** Animates the arc to the target angle; the listener hears the start and the end. */
    public void startAngleAnimation() {
        // Any running animation is cancelled first so that two animators never drive the view.
        // Cancelling notifies the old animator's listeners, so animatorListener can hear the old
        // run end.
        if (this.animator != null) {
            this.animator.cancel();
        }
        // Runs from whatever currentAngle holds at this moment to targetAngle.
        this.animator = ValueAnimator.ofFloat(this.currentAngle, this.targetAngle);
        this.animator.setDuration(1200);
        this.animator.setInterpolator(new DecelerateInterpolator());
        this.animator.addUpdateListener(new CircleAnimatorUpdateListener(this));
        if (this.animatorListener != null) {
            this.animator.addListener(this.animatorListener);
        }
        this.animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = this.ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // The oval is the largest centered square, shrunk on every side by the stroke width so the
        // stroke is not clipped. Example: a 200x300 view with a 6 px stroke gives left 6, top 56,
        // right 194 and bottom 244.
        this.oval.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
                (getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
        canvas.drawArc(this.oval, 0, 360, false, this.ringPaint);
        // A start angle of -90 places the arc's start at the top. On an Android canvas a positive
        // sweep runs clockwise.
        canvas.drawArc(this.oval, -90, this.currentAngle, false, this.arcPaint);
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the text is vertically centred on the oval.
        float textY = this.oval.centerY() - (this.textPaint.descent() + this.textPaint.ascent()) / 2;
        // Example: 270 degrees divided by 3.6 is 75, drawn as 75%.
        canvas.drawText(Math.round(this.currentAngle / 3.6f) + "%", this.oval.centerX(), textY, this.textPaint);
    }
}
