package com.privodor.galaxy.themes.store.config;

import android.content.Context;
import android.os.Environment;

import com.privodor.galaxy.settings.LauncherSettings;
import com.privodor.galaxy.themes.store.data.ThemeRepository;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Online theme list: {"themes":[{"package_name", "theme_name_cn", "theme_name_en",
 * "theme_preview" (preview image URL), "new_hot_tag" (0 none, 1 new, 2 hot), "apk_url" (theme zip
 * URL)}]}. start fetches it from the store server into a local copy, which getThemeConfig reads,
 * so themes downloaded earlier stay listed without a connection.
 */
public final class ThemeConfigService {
    /**
     * Launcher preference holding the store server's base URL, ending with "/". Without it there
     * are no online themes or wallpapers.
     */
    public static final String KEY_SERVER_URL = "pref_store_server_url";
    private static FutureTask<Boolean> pendingFetch;

    public static String getServerUrl(Context context) {
        return LauncherSettings.getPrefs(context).getString(KEY_SERVER_URL, null);
    }

    /**
     * Fetches serverUrl + "themes.json" on a background thread.
     */
    public static void start(Context context) {
        final String serverUrl = getServerUrl(context);
        if (serverUrl == null) {
            return;
        }
        pendingFetch = fetch(context, serverUrl + "themes.json", getConfigFile());
    }

    /**
     * Starts a download of url into file on its own thread.
     */
    static FutureTask<Boolean> fetch(final Context context, final String url, final File file) {
        FutureTask<Boolean> task = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ThemeRepository.copyWallpaper(context, url, file.getPath());
            }
        });
        new Thread(task).start();
        return task;
    }

    /**
     * Waits up to 15 s for a fetch still running, so the first list after start has its data.
     */
    static void await(FutureTask<Boolean> task) {
        if (task != null) {
            try {
                task.get(15, TimeUnit.SECONDS);
            } catch (Exception ignored) {
            }
        }
    }

    private static File getConfigFile() {
        return new File(LauncherSettings.themePath, "themes.json");
    }

    /**
     * The latest theme list, or null when none was ever fetched.
     */
    public static String getThemeConfig() {
        await(pendingFetch);
        return ThemeRepository.readFile(getConfigFile());
    }

    /**
     * Where a downloaded theme's zip is kept: the .Theme directory plus the package name without
     * its 19-character prefix, as the installed list looks it up.
     */
    public static File getThemeFile(String pkg) {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.Theme/" + pkg.substring(19));
    }
}
