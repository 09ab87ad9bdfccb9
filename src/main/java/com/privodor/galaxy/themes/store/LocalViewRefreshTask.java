package com.privodor.galaxy.themes.store;

/**
 * Gathers the installed theme packages before importing their wallpapers, which reads that list.
 */
final class LocalViewRefreshTask implements Runnable
{

	@Override
	public final void run()
	{
		WallpaperLocalView.loadInstalledThemes(localView);

		WallpaperLocalView.importThemeWallpapers(localView);
	}

	final WallpaperLocalView localView;

	LocalViewRefreshTask(WallpaperLocalView view)
	{
		this.localView = view;
	}
}
