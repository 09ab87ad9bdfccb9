/*
 * Test helpers for the theme store. A StoreTestSupport instance serves the files of a root folder
 * from a local HTTP server and writes its base URL into the launcher preferences under
 * ThemeConfigService.KEY_SERVER_URL, so the store loads its data from there. put and writePng fill
 * that folder. The static helpers open the store the way settings do, reach the activity that a
 * tab hosts, wait for background work by turning the main looper, and search view trees.
 * WallpaperShadow stands in for WallpaperManager in tests that register it and keeps the last
 * bitmap set.
 */
package com.privodor.galaxy.themes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.privodor.galaxy.R;
import com.privodor.galaxy.settings.LauncherSettings;
import com.privodor.galaxy.themes.store.LOStoreTabHostActivity;
import com.privodor.galaxy.themes.store.config.ThemeConfigService;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Store server on 127.0.0.1 serving files of a folder, and the store opened as the app opens it. */
final class StoreTestSupport {
    final File root;
    final HttpServer server;
    final String base;

    StoreTestSupport(File root) throws Exception {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The leading slash is dropped and the rest is resolved under root, so "/a/b.json"
            // serves root/a/b.json.
            File file = new File(root, exchange.getRequestURI().getPath().substring(1));
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A missing file answers 404. A length of -1 tells HttpServer that no body follows, so
            // an empty file gets 200 with no body.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The base URL ends with "/" so file names can be appended directly.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // commit() writes synchronously, so the URL is in place before any store screen reads it.
        LauncherSettings.getPrefs(RuntimeEnvironment.getApplication()).edit()
                .putString(ThemeConfigService.KEY_SERVER_URL, base).commit();
    }

    void put(String name, String text) throws Exception {
        Files.write(new File(root, name).toPath(), text.getBytes("UTF-8"));
    }

    /** A real white PNG, written with the JDK so the decoders read its size. */
    static void writePng(File file, int w, int h) throws Exception {
        // Creates any missing folders, so nested names work.
        file.getParentFile().mkdirs();
        final BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(0, 0, w, h);
        ImageIO.write(image, "png", file);
    }

    /** Opens the store through LOStoreTabHostActivity.start as settings do. */
    static ActivityController<LOStoreTabHostActivity> openStore(String tab) {
        Context app = RuntimeEnvironment.getApplication();
        // Started from the application context as settings do; the intent is taken from the
        // application shadow and used to build the activity.
        LOStoreTabHostActivity.start(app, tab);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(LOStoreTabHostActivity.class, intent).setup();
    }

    /** The store opened on a tab, and the activity its TabHost started for that tab. */
    static Activity openTab(String tab) {
        return tab(openStore(tab));
    }

    static Activity tab(ActivityController<LOStoreTabHostActivity> store) {
        // The tab's activity is the one the TabHost's LocalActivityManager reports as current.
        return store.get().getLocalActivityManager().getCurrentActivity();
    }

    /** Robolectric's own wallpaper shadow cannot load on SDK 35; this one keeps the bitmap set. */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        /**
         * Static so tests can read the bitmap without a shadow instance; it keeps the last bitmap
         * passed to setBitmap.
         */
        static Bitmap bitmap;

        @Implementation
        protected void suggestDesiredDimensions(int width, int height) {
        }

        @Implementation
        protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
            bitmap = fullImage;
            // Returns 1 as the wallpaper id.
            return 1;
        }
    }

    /**
     * Runs the main looper until the condition holds (background tasks run on real threads). The
     * clock moves on with each turn, so that delayed messages of background loopers (Picasso's
     * dispatcher batches its results) come due too.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after ten seconds of real time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idleFor moves the looper clock on by 20 ms and runs whatever came due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) return;
            // Fails with "timed out" once the deadline has passed and the condition is still
            // false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The grid of the tab's pager page of that type. */
    static GridView grid(Activity tab, Class<? extends View> page) {
        // Returns null when the page type is not found, because find on null returns null.
        return find(find(tab.findViewById(R.id.view_pager), page), GridView.class);
    }

    /** The first view of the type, depth first. */
    static <T extends View> T find(View root, Class<T> type) {
        // The root itself is checked first, then each child subtree in order, so the first match
        // depth-first wins.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
