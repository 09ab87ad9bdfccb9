/*
 * Applies the cropped wallpaper on click. The progress view is shown first, then
 * ApplyWallpaperTask runs on a new thread so the UI thread is not blocked.
 */
package com.privodor.galaxy.themes.store;

import android.view.View;

import com.privodor.galaxy.R;

final class ApplyWallpaperListener implements View.OnClickListener {
    
	final WallpaperCropperActivity activity;
	
    ApplyWallpaperListener(WallpaperCropperActivity activity) {
    	this.activity = activity;
    }
    
    public final void onClick(View v) {
    	activity.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        new Thread(new ApplyWallpaperTask(this)).start();
    }
}
