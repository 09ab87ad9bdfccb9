/*
 * Click handler that calls notifyDataSetChanged on the viewer's pager adapter; because that
 * adapter reports every page as changed, all pages are rebuilt and their images reloaded.
 */
package com.privodor.galaxy.themes.store;

import android.view.View;

final class AdapterRefreshClickListener implements View.OnClickListener {
    final WallpaperViewPagerActivity activity;
    final WallpaperViewPagerActivity.WallpaperPagerAdapter adapter;
    
    AdapterRefreshClickListener(WallpaperViewPagerActivity activity, WallpaperViewPagerActivity.WallpaperPagerAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }
    
    @Override
    public final void onClick(View view) {
        adapter.notifyDataSetChanged();
    }
}
