/*
 * Click handler for a tab header that switches the tab activity to page 0 through selectPage.
 */
package com.privodor.galaxy.themes.store;

import android.view.View;

final class TabZeroClickListener implements View.OnClickListener {
	final WallpaperTabActivity activity;
	
	TabZeroClickListener(WallpaperTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{                	
		activity.selectPage(0);
	}
}
