/*
 * Once Picasso has shown the image, a network image is copied to its local path by
 * WallpaperSaveTask, which then marks the tag loaded and hides the overlay; an image already on
 * disk is marked loaded at once. Until the tag is loaded, the set and crop buttons ignore the
 * page.
 */
package com.privodor.galaxy.themes.store;

import com.squareup.picasso.Callback;

/**
 * Load callback for the single-wallpaper page. onError() reports an error, and onSuccess() finishes
 * a successful load.
 */
final class ImageLoadCallback implements Callback {
    final WallpaperViewPagerActivity.WallpaperPagerAdapter pageAdapter;
    final boolean wasCached;
    final String path;
    final WallpaperViewPagerActivity.ItemTag tag;
    
    ImageLoadCallback(WallpaperViewPagerActivity.WallpaperPagerAdapter pageAdapter,
        boolean wasCached, String path, WallpaperViewPagerActivity.ItemTag tag) {
        this.pageAdapter = pageAdapter;
        this.wasCached = wasCached;
        this.path = path;
        this.tag = tag;
    }
    
    @Override
    public final void onError() {
        pageAdapter.activity.showLoadError();
    }
    
    @Override
    public final void onSuccess() {
        if (!wasCached) {
            WallpaperViewPagerActivity.WallpaperSaveTask saveTask 
                = pageAdapter.activity.new WallpaperSaveTask();
            saveTask.setPath(pageAdapter.activity.wallpaperData.imageUrl);
            saveTask.execute(new String[]{path});
            // Setting the tag after execute still works, because this runs on the main thread and
            // onPostExecute, which reads the tag, is queued behind it.
            saveTask.setTag(tag);
        } else {
            tag.loaded = true;
            pageAdapter.activity.showOverlay(false);
        }
    }
}
