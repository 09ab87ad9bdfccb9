/*
 * Click handler for a tab header that switches the tab activity to page 1 through selectPage.
 */
package com.privodor.galaxy.themes.store;

import android.view.View;

final class TabOneClickListener implements View.OnClickListener {
	final WallpaperTabActivity activity;
	
	TabOneClickListener(WallpaperTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{                	
		activity.selectPage(1);
	}
}
