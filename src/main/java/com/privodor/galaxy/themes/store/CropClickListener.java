/*
 * Opens the cropper for the wallpaper on the current pager page. It resolves that page's ItemTag
 * and starts the cropper only when the tag marks the image as loaded, using request code 1, which
 * the viewer's onActivityResult checks.
 */
package com.privodor.galaxy.themes.store;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

final class CropClickListener implements View.OnClickListener {
    final WallpaperViewPagerActivity activity;
    WallpaperViewPagerActivity.ItemTag tag;
    
    CropClickListener(WallpaperViewPagerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view) {
        final int currentPage = activity.pager.getCurrentItem();
        // In single mode, or past the end of the path list, the image may still be loading, so the
        // page view's own tag decides; list entries are local files and count as loaded at once.
        if (activity.isSingleWallpaper || currentPage >= activity.wallpaperPaths.size()) {
            if (currentPage < activity.pager.getChildCount()) {
                View current = activity.pager.getChildAt(currentPage);
                tag = (WallpaperViewPagerActivity.ItemTag)current.getTag();
            }
        } else {
            tag = activity.new ItemTag();
            tag.loaded = true;
            tag.path = activity.wallpaperPaths.get(currentPage);
        }
        if (tag != null && tag.loaded) {
            Intent intent = new Intent(activity, WallpaperCropperActivity.class);
            intent.setData(Uri.fromFile(new File(tag.path)));
            activity.startActivityForResult(intent, 1);
        }
    }
}
