/*
 * Sets the wallpaper chosen through SetWallpaperClickListener, off the main thread: it decodes the
 * file at the listener's tag path, crops the bitmap to the screen size, applies it and saves that
 * size, then opens the cropper for the same file. Whether or not this succeeds, it ends by
 * finishing the viewer with RESULT_OK and an order of finish, so the screen that opened the viewer
 * receives that result.
 */
package com.privodor.galaxy.themes.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.view.WindowManager;

import com.privodor.galaxy.util.BitmapUtils;
import com.privodor.galaxy.util.WallpaperSizeUtil;

import java.io.File;

final class WallpaperApplyRunnable implements Runnable {
    final SetWallpaperClickListener clickListener;
    WallpaperApplyRunnable(SetWallpaperClickListener listener) {
        clickListener = listener;
    }
    
    @Override
    public final void run() {
        android.graphics.Bitmap imageBitmap;
        try {
            imageBitmap = BitmapUtils.decodeSampled(clickListener.tag.path);
        } catch (Exception | OutOfMemoryError e) {
            // fall back to a bitmap down-sampled to the screen size
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This pass reads only the image size and allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(clickListener.tag.path, options);
                int imageWidth = options.outWidth;
                int imageHeight = options.outHeight;
                int sampleSize = 1;
                // The factor is the larger whole ratio of image to screen: a 4000x3000 image on a
                // 1080x1920 screen gives max(3, 1) = 3, while an image that fits the screen keeps
                // 1.
                if (imageWidth > ScreenMetrics.widthPixels 
                        || imageHeight > ScreenMetrics.heightPixels) {
                    sampleSize = Math.max(imageWidth / ScreenMetrics.widthPixels, imageHeight / ScreenMetrics.heightPixels);
                }
                options.inSampleSize = sampleSize;
                options.inJustDecodeBounds = false;
                imageBitmap = BitmapFactory.decodeFile(clickListener.tag.path, options);
            } catch (Exception | OutOfMemoryError decodeError) {
                // With both decodes failed, nothing is applied, but the activity still finishes
                // below.
                imageBitmap = null;
            }
        }
        if(imageBitmap != null) {
            try {
                clickListener.activity.getResources();
                WindowManager windowManager = (WindowManager) clickListener.activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                PointF screenSize = WallpaperSizeUtil.getScreenSize(windowManager);
                Bitmap wallpaperBitmap = WallpaperSizeUtil.cropToScreen(imageBitmap, screenSize);
                WallpaperSizeUtil.setWallpaperBitmap(clickListener.activity, wallpaperBitmap, screenSize);
                WallpaperSizeUtil.saveWallpaperSize(clickListener.activity.getApplicationContext(), screenSize);

                WallpaperCropperActivity.startCrop(clickListener.activity, Uri.fromFile(new File(clickListener.tag.path)), false);
            } catch (Exception e) {
                // A failure while applying is only printed, so the result below is still sent.
                e.printStackTrace();
            }
        }
        Intent intent = new Intent();
        intent.putExtra("order", "finish");
        clickListener.activity.setResult(Activity.RESULT_OK, intent);
        clickListener.activity.finish();
    }
}
