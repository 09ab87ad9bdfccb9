/*
 * Reloads the crop view on click, passing the activity's current cropMode so that mode is kept.
 */
package com.privodor.galaxy.themes.store;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
    
	final WallpaperCropperActivity activity;
	
	ReloadClickListener(WallpaperCropperActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
        this.activity.cropView.reload(this.activity.cropMode);
    }
}
