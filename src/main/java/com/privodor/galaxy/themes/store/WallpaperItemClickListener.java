package com.privodor.galaxy.themes.store;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Item id 0 opens the system wallpaper picker; every other id opens the viewer.
 */
final class WallpaperItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	@Override
	public final void onItemClick(AdapterView<?> adapter, View view, int index, long identifier) {
		if (identifier == 0)
			// the first item starts the system activity 'ACTION_SET_WALLPAPER'
			localView.activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
		
		else {
			// wallpaper from the list was tapped
			// start the viewer activity
			Intent intent = new Intent(localView.activity, WallpaperViewPagerActivity.class);
			// The tag is the file's base name, which the viewer matches in onCreate. Request code
			// 1 lets the viewer's "finish" result reach this screen.
			intent.putExtra("fileName", (String)view.getTag());
			localView.activity.startActivityForResult(
				intent, 1);
		}
	}

	final WallpaperLocalView localView;
	
	WallpaperItemClickListener(WallpaperLocalView view) {
		this.localView = view;
	}
}
