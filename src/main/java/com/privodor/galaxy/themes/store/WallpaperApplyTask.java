/*
 * Background task that sets the device wallpaper from an image file. It decodes the file path
 * given as the first parameter and scales the bitmap to the wallpaper size reported for the
 * window. It then sets it through the wallpaper manager and records that size through AppUtils.
 * Afterwards it dismisses the view's progress display.
 */
package com.privodor.galaxy.themes.store;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.view.WindowManager;

import com.privodor.galaxy.util.AppUtils;
import com.privodor.galaxy.util.BitmapUtils;
import com.privodor.galaxy.wallpaper.WallpaperUtils;

// 应用壁纸
final class WallpaperApplyTask extends AsyncTask {
    final ThemeInstalledView view;

    WallpaperApplyTask(ThemeInstalledView v) {
        this.view = v;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The first parameter is the image file path.
        String filePath = (String) params[0];
        Bitmap localBitmap = BitmapUtils.decodeFile(filePath);
        WallpaperManager wpm = WallpaperManager.getInstance(view.context);
        this.view.getResources();
        PointF pt = WallpaperUtils.getWallpaperSize((WindowManager) view.context.getSystemService(Context.WINDOW_SERVICE));
        WallpaperUtils.setWallpaper(wpm, WallpaperUtils.scaleBitmap(localBitmap, pt), pt);
        // The size is truncated to whole pixels, for example 1080.7 becomes 1080.
        AppUtils.saveWallpaperSize(view.context, (int) pt.x, (int) pt.y);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        view.dismissProgress();
        super.onPostExecute(result);
    }
}
