package com.privodor.galaxy.themes.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privodor.galaxy.themes.store.data.ThemeRepository;

final class ScanFinishedReceiver extends BroadcastReceiver {
    final WallpaperLocalView localView;
    
    ScanFinishedReceiver(WallpaperLocalView localView) {
       this.localView = localView;
    }

    public final void onReceive(Context context, Intent intent) {
       // Reloads paths and refreshes the grid, then unregisters installReceiver before rebuilding
       // the theme list. The field is nulled so onDestroy does not unregister it a second time.
       this.localView.wallpaperPaths = ThemeRepository.loadWallpaperPaths();
       this.localView.adapter.notifyDataSetChanged();
       this.localView.activity.unregisterReceiver(this.localView.installReceiver);
       this.localView.installReceiver = null;
       WallpaperLocalView.loadInstalledThemes(this.localView);
    }
}
