package com.privodor.galaxy.themes.store;

/**
 * Reloads the wallpaper list before rebuilding the adapter, so the adapter sees the new list.
 */
final class LocalViewRefreshTask implements Runnable
{

	@Override
	public final void run()
	{
		WallpaperLocalView.reloadWallpapers(localView);

		WallpaperLocalView.rebuildAdapter(localView);
	}

	final WallpaperLocalView localView;

	LocalViewRefreshTask(WallpaperLocalView view)
	{
		this.localView = view;
	}
}
