package com.privodor.galaxy.wallpaper;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Log;
import android.view.WindowManager;

import com.privodor.galaxy.util.WallpaperSizeUtil;

import java.io.IOException;

/**
 * Wallpaper helpers for theme wallpapers; the size is the screen's, as for store wallpapers.
 */
public final class WallpaperUtils {

    public static PointF getWallpaperSize(WindowManager windowManager) {
        return WallpaperSizeUtil.getScreenSize(windowManager);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, PointF size) {
        return WallpaperSizeUtil.cropToScreen(bitmap, size);
    }

    /**
     * Asks for a wallpaper of the given size, then sets the bitmap. A failure to set it is logged.
     */
    public static void setWallpaper(WallpaperManager wallpaperManager, Bitmap bitmap, PointF size) {
        wallpaperManager.suggestDesiredDimensions((int) size.x, (int) size.y);
        try {
            wallpaperManager.setBitmap(bitmap);
        } catch (IOException e) {
            Log.e("WallpaperUtils", "setWallpaper", e);
        }
    }
}
