/*
 * Applies the crop away from the UI thread. It takes the cropped bitmap, suggests wallpaper
 * dimensions from the checked size option, writes the prepared bitmap as the wallpaper, then calls
 * finishApply with the source path. Last, it closes the activity with RESULT_OK and an "order"
 * extra of "finish". Any exception sends message 1001 to the activity's handler, if one is set,
 * and the activity stays open.
 */
package com.privodor.galaxy.themes.store;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.privodor.galaxy.R;
import com.privodor.galaxy.util.WallpaperSizeUtil;

import java.io.IOException;

final class ApplyWallpaperTask implements Runnable {
    
	final ApplyWallpaperListener owner;
	
    ApplyWallpaperTask(ApplyWallpaperListener owner) {
    	this.owner = owner;
    }
    
	public final void run() {
        try {

            final Bitmap bitmap = owner.activity.cropView.getCroppedBitmap(); // 壁纸编辑的裁剪图片

            int checkedId = owner.activity.radioGroup.getCheckedRadioButtonId();
            // The device option suggests one screen size, and the other option doubles the width
            // (1080x1920 becomes 2160x1920). Both save that size through WallpaperSizeUtil. Any
            // other id leaves the dimensions unchanged.
            switch (checkedId) {
	        case R.id.option_device:
	        	owner.activity.wallpaperManager.suggestDesiredDimensions(ScreenMetrics.widthPixels, ScreenMetrics.heightPixels);
	        	WallpaperSizeUtil.saveDesiredSize(owner.activity.getApplicationContext(), new PointF((float) ScreenMetrics.widthPixels, (float) ScreenMetrics.heightPixels));
	            break;
	        case R.id.option_mother_board:
	        	owner.activity.wallpaperManager.suggestDesiredDimensions(ScreenMetrics.widthPixels * 2, ScreenMetrics.heightPixels);
	        	WallpaperSizeUtil.saveDesiredSize(owner.activity.getApplicationContext(), new PointF((float) (ScreenMetrics.widthPixels * 2), (float) ScreenMetrics.heightPixels));
	            break;
                default:break;
            }
            Bitmap wallpaperBitmap = WallpaperCropperActivity.prepareBitmap(bitmap);
            owner.activity.wallpaperManager.setBitmap(wallpaperBitmap);
            WallpaperCropperActivity.finishApply(owner.activity, owner.activity.sourcePath, false);
            
            Intent intent = new Intent();
            intent.putExtra("order", "finish");
            owner.activity.setResult(Activity.RESULT_OK, intent);
            owner.activity.finish();
        } catch (IOException e) {
            e.printStackTrace();
            if (owner.activity.handler != null) {
                owner.activity.handler.sendEmptyMessage(1001);
            }
        } catch (Exception e) {
        	if (owner.activity.handler != null) {
    			owner.activity.handler.sendEmptyMessage(1001);
    	    }
        }
    }
}
