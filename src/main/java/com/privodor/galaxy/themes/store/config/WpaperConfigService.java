package com.privodor.galaxy.themes.store.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.privodor.galaxy.themes.store.data.ThemeRepository;
import com.privodor.galaxy.util.BitmapUtils;

import java.io.File;
import java.util.concurrent.FutureTask;

/**
 * Online wallpaper list and thumbnails from the store server (see ThemeRepository for the list's
 * shape).
 */
public final class WpaperConfigService {
    private static FutureTask<Boolean> pendingFetch;

    /**
     * Fetches serverUrl + "wallpapers.json" on a background thread into the local copy.
     */
    public static void start(Context context) {
        final String serverUrl = ThemeConfigService.getServerUrl(context);
        if (serverUrl == null) {
            return;
        }
        pendingFetch = ThemeConfigService.fetch(context, serverUrl + "wallpapers.json", getConfigFile());
    }

    public static File getConfigFile() {
        return new File(ThemeRepository.rootPath + "Cache/wallpapers.json");
    }

    /**
     * Waits for a fetch that start began, up to 15 s.
     */
    public static void await() {
        ThemeConfigService.await(pendingFetch);
    }

    /**
     * Runs off the main thread: the image is downloaded once into the cache and decoded from there.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        String path = ThemeRepository.resolvePath(uri);
        if (!new File(path).exists()) {
            ThemeRepository.copyWallpaper(context, uri.toString(), path);
        }
        return BitmapUtils.decodeFile(path);
    }
}
