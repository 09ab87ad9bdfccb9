/*
 * Finishes the wallpaper viewer without setting a result, so the screen that opened it gets the
 * default cancelled result.
 */
package com.privodor.galaxy.themes.store;

import android.view.View;

// handles click event on the 'close' button
final class CloseClickListener implements View.OnClickListener {
    final WallpaperViewPagerActivity activity;
    
    CloseClickListener(WallpaperViewPagerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
