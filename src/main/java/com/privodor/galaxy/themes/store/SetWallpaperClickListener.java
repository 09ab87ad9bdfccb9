/*
 * Applies the wallpaper on the current page: it finds the page's ItemTag the same way the crop
 * button does and, once that tag is loaded, shows the overlay and hands off to
 * WallpaperApplyRunnable on a new thread.
 */
package com.privodor.galaxy.themes.store;

import android.view.View;

// handles click event on the 'set' button
final class SetWallpaperClickListener implements
    View.OnClickListener {
    final WallpaperViewPagerActivity activity;
    WallpaperViewPagerActivity.ItemTag tag;
    
    SetWallpaperClickListener(WallpaperViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final int currentPage = activity.pager.getCurrentItem();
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
            activity.showOverlay(true);
            // The runnable reads this listener's tag field, so the tag has to be set before the
            // thread starts.
            new Thread(new WallpaperApplyRunnable(this)).start();
        }
    }

}
