package com.privodor.galaxy.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.WindowManager;

import com.privodor.galaxy.wallpaper.WallpaperUtils;

/**
 * Fits wallpapers to the screen and records the wallpaper size the launcher should use.
 */
public final class WallpaperSizeUtil {

    public static PointF getScreenSize(WindowManager windowManager) {
        Point size = new Point();
        windowManager.getDefaultDisplay().getRealSize(size);
        return new PointF(size.x, size.y);
    }

    /**
     * Scales the bitmap to cover the size and cuts away the overflow evenly on both sides, so a
     * 2000x2000 image for a 1080x1920 screen keeps its middle 1125 columns.
     */
    public static Bitmap cropToScreen(Bitmap bitmap, PointF size) {
        int width = (int) size.x;
        int height = (int) size.y;
        float scale = Math.max(size.x / bitmap.getWidth(), size.y / bitmap.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(width, Math.round(bitmap.getWidth() * scale)),
                Math.max(height, Math.round(bitmap.getHeight() * scale)), true);
        return Bitmap.createBitmap(scaled, (scaled.getWidth() - width) / 2, (scaled.getHeight() - height) / 2, width, height);
    }

    public static void setWallpaperBitmap(Context context, Bitmap bitmap, PointF size) {
        WallpaperUtils.setWallpaper(WallpaperManager.getInstance(context), bitmap, size);
    }

    public static void saveWallpaperSize(Context context, PointF size) {
        AppUtils.saveWallpaperSize(context, (int) size.x, (int) size.y);
    }

    /**
     * The size suggested to the wallpaper manager is the size the launcher keeps.
     */
    public static void saveDesiredSize(Context context, PointF size) {
        saveWallpaperSize(context, size);
    }
}
