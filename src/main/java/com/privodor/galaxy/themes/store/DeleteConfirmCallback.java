/*
 * Positive-button handler of the delete dialog: it deletes the wallpaper's image files named from
 * the item view's tag, then reloads the local file list and refreshes the list adapter.
 */
package com.privodor.galaxy.themes.store;

import android.view.View;

import com.privodor.galaxy.themes.store.data.ThemeRepository;

// handles click events on the wallpaper confirm delete dialog
final class DeleteConfirmCallback extends com.afollestad.materialdialogs.MaterialDialog.ButtonCallback
{
	final WallpaperItemLongClickListener parentListener;
	final View itemView;

	DeleteConfirmCallback(WallpaperItemLongClickListener listener, View view)
	{
		parentListener = listener;
		itemView = view;
	}

	@Override
	public final void onPositive(com.afollestad.materialdialogs.MaterialDialog materialDialog)
	{
		// A tag of blue names both blue.jpg and blue.png.
		String tag = itemView.getTag().toString();
        ThemeRepository.deleteJpg(tag + ".jpg");
        ThemeRepository.deletePng(tag + ".png");
		
        parentListener.localView.wallpaperPaths = ThemeRepository.listWallpaperFiles();
        parentListener.localView.adapter.notifyDataSetChanged();
	}
}
