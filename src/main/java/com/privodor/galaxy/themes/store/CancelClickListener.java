/*
 * Closes the cropper activity on click. Nothing is applied, and no result is set here.
 */
package com.privodor.galaxy.themes.store;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    
	final WallpaperCropperActivity activity;
	
	CancelClickListener(WallpaperCropperActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
        this.activity.finish();
    }
}
