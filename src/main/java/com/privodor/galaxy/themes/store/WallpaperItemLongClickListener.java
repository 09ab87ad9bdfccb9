package com.privodor.galaxy.themes.store;

import android.view.View;
import android.widget.AdapterView;

import com.privodor.galaxy.R;

// handles long tap on a wallpaper preview (prompts to delete)
final class WallpaperItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener
{

	@Override
	public final boolean onItemLongClick(AdapterView<?> adapter, View view, int index, long identifier)
	{
		// ignore the first item
		if (identifier == 0)
			return true;

		// show a confirm dialog
		(new com.afollestad.materialdialogs.MaterialDialog.Builder(localView.activity)).title("deletewallpaper")
		.negativeText(R.string.cancel)
		.positiveText("delete")
		.callback(new DeleteConfirmCallback(this, view)).show();
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	final WallpaperLocalView localView;
	
	WallpaperItemLongClickListener(WallpaperLocalView view)
	{
		this.localView = view;
	}
}
