/*
 * Resizes the crop frame when the size option changes, using the screen size cached in
 * ScreenMetrics.
 */
package com.privodor.galaxy.themes.store;

import android.widget.RadioGroup;

import com.privodor.galaxy.R;

final class CropSizeListener implements RadioGroup.OnCheckedChangeListener {
	
	final WallpaperCropperActivity activity;
	
    CropSizeListener(WallpaperCropperActivity activity) {
    	this.activity = activity;
    }
    
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        boolean result = true;
        // Metrics are reloaded from the activity only if a cached dimension is not positive. If
        // they are still not positive, the crop size is left unchanged.
        if (ScreenMetrics.widthPixels > 0 && ScreenMetrics.heightPixels > 0) {
            result = true;
        } else {
            ScreenMetrics.loadDisplayMetrics(activity);
            if (ScreenMetrics.widthPixels > 0 && ScreenMetrics.heightPixels > 0) {
                result = true;
            } else {
                result = false;
            }
        }
        if (result) {
	        // The device option gives one screen (1080x1920), and the other gives twice the width
	        // (2160x1920), matching ApplyWallpaperTask.
	        if (R.id.option_device == checkedId) {
	            activity.cropView.setCropSize(ScreenMetrics.widthPixels, ScreenMetrics.heightPixels);
	        } else if (R.id.option_mother_board == checkedId) {
	            activity.cropView.setCropSize(ScreenMetrics.widthPixels * 2, ScreenMetrics.heightPixels);
	        }
        }
    }
}
