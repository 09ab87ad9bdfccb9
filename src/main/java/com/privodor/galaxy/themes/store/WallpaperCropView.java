/*
 * View that draws a bitmap behind a centred frame, shades everything outside the frame and lets a
 * drag move the bitmap. reload derives the frame and image rectangles from view size, crop size
 * and fill mode and reruns whenever one of them changes. onTouchEvent only offsets image, and
 * getCroppedBitmap maps the frame back into bitmap pixels to render a result of exactly cropWidth
 * by cropHeight.
 */
package com.privodor.galaxy.themes.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.privodor.galaxy.util.WallpaperSizeUtil;

/**
 * Crop area of WallpaperCropperActivity: a frame with the aspect of the crop size sits centred in
 * the view, and the image under it is dragged to choose the part that becomes the wallpaper.
 */
public class WallpaperCropView extends View {
    private Bitmap bitmap;
    private int cropWidth;
    private int cropHeight;
    /**
     * Last fill mode; setImageBitmap, setCropSize and onSizeChanged reapply it.
     */
    private boolean fill = true;
    private final RectF frame = new RectF();
    /**
     * frame and image are in view coordinates; image is the scaled bitmap's bounds and may reach
     * past the view.
     */
    private final RectF image = new RectF();
    private float lastX;
    private float lastY;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shade = new Paint();

    public WallpaperCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(0x99000000);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        reload(fill);
    }

    public void setCropSize(int width, int height) {
        cropWidth = width;
        cropHeight = height;
        reload(fill);
    }

    /**
     * Puts the image back in the middle of the frame, covering it when fill is set and fitting
     * inside it otherwise.
     */
    public void reload(boolean fill) {
        this.fill = fill;
        // Nothing to place until there is a bitmap, a crop width and a measured view;
        // onSizeChanged calls again after layout.
        if (bitmap == null || cropWidth <= 0 || getWidth() == 0) {
            return;
        }
        // A margin of one twelfth of the width on every side, e.g. 60 px on a 720 px wide view.
        float margin = getWidth() / 12f;
        // Largest scale that fits the crop aspect inside the margins: a 720x1280 view and a
        // 1080x1920 crop give min(600/1080, 1160/1920) ≈ 0.556, so a 600x1067 frame.
        float ratio = Math.min((getWidth() - 2 * margin) / cropWidth, (getHeight() - 2 * margin) / cropHeight);
        float w = cropWidth * ratio;
        float h = cropHeight * ratio;
        frame.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        // Fill takes the larger scale so the image covers the frame, fit the smaller; a 1200x1200
        // bitmap in a 600x1067 frame scales by 0.889 (1067x1067) to cover or 0.5 (600x600) to fit.
        float scale = fill ? Math.max(w / bitmap.getWidth(), h / bitmap.getHeight())
                : Math.min(w / bitmap.getWidth(), h / bitmap.getHeight());
        float bw = bitmap.getWidth() * scale;
        float bh = bitmap.getHeight() * scale;
        image.set(frame.centerX() - bw / 2, frame.centerY() - bh / 2, frame.centerX() + bw / 2, frame.centerY() + bh / 2);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reload(fill);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves the image by the pointer's travel since the last event; the offset has no
            // bound.
            image.offset(event.getX() - lastX, event.getY() - lastY);
            invalidate();
        }
        // Stored on every event, DOWN included, so the first MOVE measures from the touch point
        // rather than from the previous gesture.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (bitmap == null || frame.isEmpty()) {
            return;
        }
        canvas.drawBitmap(bitmap, null, image, paint);
        // Four rectangles shade above, below, left and right of the frame without covering it.
        canvas.drawRect(0, 0, getWidth(), frame.top, shade);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shade);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shade);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shade);
    }

    /**
     * The part of the image inside the frame at the crop size. Before the view is laid out the
     * middle of the image is taken.
     */
    public Bitmap getCroppedBitmap() {
        if (frame.isEmpty() || image.isEmpty()) {
            return WallpaperSizeUtil.cropToScreen(bitmap, new PointF(cropWidth, cropHeight));
        }
        // image keeps the bitmap's aspect, so one scale serves both axes; the frame's offset from
        // the image corner divided by it gives bitmap pixels.
        float scale = image.width() / bitmap.getWidth();
        // E.g. frame.left 60, image.left 0 and scale 0.5 give src.left 120.
        Rect src = new Rect(Math.round((frame.left - image.left) / scale), Math.round((frame.top - image.top) / scale),
                Math.round((frame.right - image.left) / scale), Math.round((frame.bottom - image.top) / scale));
        Bitmap cropped = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        canvas.drawColor(Color.BLACK);
        // The frame's region is stretched to exactly the crop size on a black background.
        canvas.drawBitmap(bitmap, src, new Rect(0, 0, cropWidth, cropHeight), paint);
        return cropped;
    }
}
