/*
 * Robolectric tests of the wallpaper side of the store, with native graphics so bitmaps have real
 * pixels and sizes. They cover the online list served from a local server, the full-screen viewer,
 * the local wallpaper grid and the cropper. Activities started by a click are only recorded, so
 * openStarted builds them from the recorded intent. Wallpapers that get set are captured in the
 * static WallpaperShadow.bitmap, which stopServer clears along with the server after every test.
 * Asynchronous loads are awaited by polling with waitFor.
 */
package com.privodor.galaxy.themes;

import static com.privodor.galaxy.themes.StoreTestSupport.grid;
import static com.privodor.galaxy.themes.StoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.NetworkDispatcher;
import com.facebook.ads.NativeAd;
import com.privodor.galaxy.R;
import com.privodor.galaxy.RealTabShadows;
import com.privodor.galaxy.ShadowSandboxAuthority;
import com.privodor.galaxy.themes.store.LOStoreTabHostActivity;
import com.privodor.galaxy.themes.store.ScreenMetrics;
import com.privodor.galaxy.themes.store.WallpaperCropView;
import com.privodor.galaxy.themes.store.WallpaperCropperActivity;
import com.privodor.galaxy.themes.store.WallpaperLocalView;
import com.privodor.galaxy.themes.store.WallpaperOnLineView;
import com.privodor.galaxy.themes.store.WallpaperTabActivity;
import com.privodor.galaxy.themes.store.WallpaperViewPagerActivity;
import com.privodor.galaxy.themes.store.config.WpaperConfigService;
import com.privodor.galaxy.themes.store.data.ThemeRepository;
import com.privodor.galaxy.themes.store.model.ThemeInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/** The jobs of the wallpaper issue, each from the store's WALLPAPER tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {StoreTestSupport.WallpaperShadow.class, ShadowSandboxAuthority.class,
        RealTabShadows.Tabs.class, RealTabShadows.Host.class, RealTabShadows.Spec.class})
public class WallpaperStoreTest {
    // A new folder for every test, which holds the server root and the image for the cropper.
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    // Stays null except in the online test; stopServer checks it before stopping.
    private StoreTestSupport server;

    @After
    public void stopServer() {
        StoreTestSupport.WallpaperShadow.bitmap = null;
        if (server != null) server.server.stop(0);
    }

    // The last bitmap set as wallpaper, or null if none has been set since the previous test.
    private Bitmap wallpaper() {
        return StoreTestSupport.WallpaperShadow.bitmap;
    }

    // Counts live Volley NetworkDispatcher threads. A running request queue owns such threads, so
    // the count drops back when a queue is stopped.
    private static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Opens the activity the grid cell started, as the system would. */
    private <T extends Activity> T openStarted(Class<T> type) {
        // Fails unless the next recorded start is the expected activity. It then builds that
        // activity from the same intent and runs it up to resumed.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void onlineWallpaperIsListedViewedSetAndCropped() throws Exception {
        server = new StoreTestSupport(tmp.newFolder("srv"));
        // A 300×200 full image and a 30×20 thumbnail. Ten identical entries are served.
        StoreTestSupport.writePng(new File(server.root, "sea.png"), 300, 200);
        StoreTestSupport.writePng(new File(server.root, "sea_s.png"), 30, 20);
        String sea = "{\"name\":\"Sea\",\"thumb\":\"" + server.base + "sea_s.png\",\"url\":\"" + server.base + "sea.png\"}";
        server.put("wallpapers.json", "[" + String.join(",", Collections.nCopies(10, sea)) + "]");
        // The listed thumbnail is cached already; a new one after the refresh below is not.
        StoreTestSupport.writePng(new File(server.root, "new_s.png"), 20, 30);
        // After init, resolvePath gives the cache location for a URL. Writing the thumbnail there
        // makes it count as already downloaded.
        ThemeRepository.init();
        StoreTestSupport.writePng(new File(ThemeRepository.resolvePath(Uri.parse(server.base + "sea_s.png"))), 30, 20);
        // Closing the wallpaper tabs stops the grid's image request queue.
        long queues = dispatchers();
        // Baseline taken first, then a wallpaper tab activity is opened and destroyed. The wait
        // passes only once its queue's dispatcher threads are gone.
        Robolectric.buildActivity(WallpaperTabActivity.class).setup().pause().stop().destroy();
        waitFor(() -> dispatchers() <= queues);
        Activity tab = StoreTestSupport.openTab("WALLPAPER");
        GridView grid = grid(tab, WallpaperOnLineView.class);
        // 12 cells are the ten wallpapers plus the two ad slots.
        assertEquals(12, grid.getAdapter().getCount());
        // Each row lies below the one above, also past the two empty ad slots after the 8th.
        for (int i = grid.getNumColumns(); i < grid.getChildCount(); i++) {
            assertTrue(grid.getChildAt(i).getTop() >= grid.getChildAt(i - grid.getNumColumns()).getBottom());
        }
        // A served ad widens its fresh, not yet measured cell to two cells.
        ThemeInfo ad = new ThemeInfo();
        ad.nativeAd = new NativeAd();
        // setAdItems is private, so it is reached by reflection. The ad cell at position 8 must be
        // twice as wide as a normal cell.
        Method setAdItems = grid.getAdapter().getClass().getDeclaredMethod("setAdItems", ArrayList.class);
        setAdItems.setAccessible(true);
        setAdItems.invoke(grid.getAdapter(), new ArrayList<>(Collections.singletonList(ad)));
        assertEquals(2 * grid.getChildAt(0).getWidth(), grid.getAdapter().getView(8, null, grid).getLayoutParams().width);
        // A refresh shows the list fetched anew, here with a new first wallpaper.
        Files.write(WpaperConfigService.getConfigFile().toPath(), ("[" + sea.replace("sea_s", "new_s") + ","
                + String.join(",", Collections.nCopies(9, sea)) + "]").getBytes());
        StoreTestSupport.find(tab.findViewById(R.id.view_pager), WallpaperOnLineView.class).onRefresh();
        assertEquals(12, grid.getAdapter().getCount());
        // A cell still loading the new remote thumbnail, rebound to a cached one, keeps the cached one.
        View loading = grid.getAdapter().getView(0, null, grid);
        ImageView image = loading.findViewById(R.id.preview);
        grid.getAdapter().getView(1, loading, grid);
        waitFor(() -> ((AsyncTask<?, ?, ?>) image.getTag()).getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(30, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        View cell = grid.getAdapter().getView(0, null, grid);
        grid.performItemClick(cell, 0, 0);

        WallpaperViewPagerActivity viewer = openStarted(WallpaperViewPagerActivity.class);
        waitFor(() -> viewer.findViewById(R.id.overlay).getVisibility() == View.GONE);
        assertEquals("Sea", ((android.widget.TextView) viewer.findViewById(R.id.appTitle)).getText().toString());
        // Setting the wallpaper scales it to the display width, saves one file in the repository
        // and finishes with order "finish".
        viewer.findViewById(R.id.setButton).performClick();
        waitFor(viewer::isFinishing);
        assertEquals("finish", shadowOf(viewer).getResultIntent().getStringExtra("order"));
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, wallpaper().getWidth());
        assertEquals(1, ThemeRepository.listWallpapers().size());

        WallpaperViewPagerActivity again = Robolectric.buildActivity(WallpaperViewPagerActivity.class,
                viewer.getIntent()).setup().get();
        waitFor(() -> again.findViewById(R.id.overlay).getVisibility() == View.GONE);
        // The crop button starts the cropper, and the close button finishes the viewer.
        again.findViewById(R.id.cropbutton).performClick();
        Intent crop = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperCropperActivity.class.getName(), crop.getComponent().getClassName());
        again.findViewById(R.id.closebutton).performClick();
        assertTrue(again.isFinishing());

        // On a small-memory device the viewer downloads itself; a download cut off partway leaves
        // no file that the next open would take as complete.
        server.server.createContext("/cut", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[100]);
            exchange.getResponseBody().flush();
            throw new IOException("cut");
        });
        long memory = ScreenMetrics.totalMemory;
        // A total memory of 1 takes the small-memory path, where the viewer downloads the image
        // itself. The field is static, so the finally block restores it.
        ScreenMetrics.totalMemory = 1;
        try {
            ThemeInfo cut = new ThemeInfo();
            cut.imageUrl = server.base + "cut";
            Robolectric.buildActivity(WallpaperViewPagerActivity.class,
                    new Intent(app, WallpaperViewPagerActivity.class).putExtra("wallpaper_data", cut)).setup();
            waitFor(() -> app.getString(R.string.wallpaper_load_error).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(new File(ThemeRepository.resolvePath(Uri.parse(cut.imageUrl))).exists());
        } finally {
            ScreenMetrics.totalMemory = memory;
        }
    }

    @Test
    public void localWallpapersOpenSetDeleteAndRefresh() throws Exception {
        ThemeRepository.init();
        // Two PNGs in the repository root plus a JPEG that the grid must ignore.
        StoreTestSupport.writePng(new File(ThemeRepository.rootPath + "a.png"), 40, 60);
        StoreTestSupport.writePng(new File(ThemeRepository.rootPath + "b.png"), 60, 40);
        // A .jpg is not listed: the grid's tags, the viewer and delete know only .png files.
        StoreTestSupport.writePng(new File(ThemeRepository.rootPath + "c.jpg"), 40, 60);
        ActivityController<LOStoreTabHostActivity> store = StoreTestSupport.openStore("WALLPAPER");
        Activity tab = StoreTestSupport.tab(store);
        GridView grid = grid(tab, WallpaperLocalView.class);
        // 3 cells are a first cell plus a.png and b.png. The first cell starts the system
        // ACTION_SET_WALLPAPER picker rather than the viewer.
        assertEquals(3, grid.getAdapter().getCount());

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(app).getNextStartedActivity().getAction());

        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        // Cell 2 is the second wallpaper, so the viewer opens on page 1.
        WallpaperViewPagerActivity viewer = openStarted(WallpaperViewPagerActivity.class);
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.viewPager)).getCurrentItem());
        viewer.findViewById(R.id.setButton).performClick();
        waitFor(viewer::isFinishing);
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, wallpaper().getWidth());

        View second = grid.getAdapter().getView(2, null, grid);
        // Scrolled back to the top, the grid hands a wallpaper cell back for the header.
        assertNull(grid.getAdapter().getView(0, second, grid).findViewById(R.id.wallpaper_image));
        // A long press on b.png asks for confirmation. The positive button deletes the file, and
        // the grid shrinks to 2.
        grid.getOnItemLongClickListener().onItemLongClick(grid, second, 2, 2);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(new File(ThemeRepository.rootPath + "b.png").exists());
        assertEquals(2, grid.getAdapter().getCount());

        // What importing theme wallpapers announces: the grid reloads, and closing the tab after it
        // must not unregister the receiver twice.
        StoreTestSupport.writePng(new File(ThemeRepository.rootPath + "c.png"), 40, 60);
        // This broadcast makes the grid reload from disk, so the new c.png brings the count back
        // to 3. The destroy that follows must not throw.
        app.sendBroadcast(new Intent("action_theme_install_update"));
        ShadowLooper.idleMainLooper();
        assertEquals(3, grid.getAdapter().getCount());
        store.pause().stop().destroy();
    }

    @Test
    public void cropperSizesFrameAppliesCropAndClosesTheChain() throws Exception {
        File image = new File(tmp.getRoot(), "pic.png");
        // A 400×300 source. The default frame crops to the screen width.
        StoreTestSupport.writePng(image, 400, 300);
        Intent intent = new Intent(app, WallpaperCropperActivity.class).setData(Uri.fromFile(image));
        WallpaperCropperActivity cropper = Robolectric.buildActivity(WallpaperCropperActivity.class, intent).setup().get();
        WallpaperCropView cropView = cropper.findViewById(R.id.crop_view);
        assertEquals(ScreenMetrics.widthPixels, cropView.getCroppedBitmap().getWidth());
        // The mother-board option doubles the crop width and keeps the screen height.
        cropper.findViewById(R.id.option_mother_board).performClick();
        assertEquals(ScreenMetrics.widthPixels * 2, cropView.getCroppedBitmap().getWidth());
        assertEquals(ScreenMetrics.heightPixels, cropView.getCroppedBitmap().getHeight());
        // A drag moves the white image off the frame, which crops black there; reload centres it again.
        Bitmap centred = cropView.getCroppedBitmap();
        cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Dragging by the full view width moves the image, so the crop changes. Reload restores
        // the centred crop exactly.
        cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, cropView.getWidth(), 0, 0));
        assertFalse(centred.sameAs(cropView.getCroppedBitmap()));
        cropper.findViewById(R.id.crop_reload).performClick();
        assertTrue(centred.sameAs(cropView.getCroppedBitmap()));

        // Apply shows progress, then finishes with RESULT_OK and order "finish". The double-width
        // wallpaper is set, and its width is stored under wallpaper_size.
        cropper.findViewById(R.id.crop_apply).performClick();
        assertEquals(View.VISIBLE, cropper.findViewById(R.id.progress).getVisibility());
        waitFor(cropper::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        assertEquals("finish", shadowOf(cropper).getResultIntent().getStringExtra("order"));
        assertEquals(ScreenMetrics.widthPixels * 2, wallpaper().getWidth());
        assertEquals(ScreenMetrics.widthPixels * 2,
                app.getSharedPreferences("wallpaper_size", 0).getInt("wallpaper_width", 0));

        // The viewer that opened the cropper closes on its "finish" result.
        ThemeRepository.init();
        StoreTestSupport.writePng(new File(ThemeRepository.rootPath + "a.png"), 40, 60);
        // The viewer opens on the local a.png. Passing it the cropper's result for its crop
        // request makes it finish as well.
        WallpaperViewPagerActivity viewer = Robolectric.buildActivity(WallpaperViewPagerActivity.class,
                new Intent(app, WallpaperViewPagerActivity.class).putExtra("fileName", "a")).setup().get();
        viewer.findViewById(R.id.cropbutton).performClick();
        Intent started = shadowOf(viewer).getNextStartedActivityForResult().intent;
        shadowOf(viewer).receiveResult(started, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        assertTrue(viewer.isFinishing());

        WallpaperCropperActivity cancelled = Robolectric.buildActivity(WallpaperCropperActivity.class, intent).setup().get();
        // Cancel finishes the cropper without applying anything.
        cancelled.findViewById(R.id.crop_cancel).performClick();
        assertTrue(cancelled.isFinishing());
    }
}
