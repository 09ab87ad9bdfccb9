/*
 * Robolectric tests that drive the theme side of the store through its tab host and check what the
 * user would see or the app would send. Each test opens the whole store or a single tab through
 * StoreTestSupport, then clicks views, sends broadcasts and runs the main looper. Results are read
 * back from Robolectric shadows: toasts, dialogs, broadcast intents and started activities. Themes
 * that need network data come from a local server rooted in a per-test temporary folder.
 * stopServer stops that server after every test and clears the shared wallpaper bitmap. Background
 * work is awaited either by idling the looper for a fixed time or by polling with waitFor.
 */
package com.privodor.galaxy.themes;

import static com.privodor.galaxy.themes.StoreTestSupport.find;
import static com.privodor.galaxy.themes.StoreTestSupport.grid;
import static com.privodor.galaxy.themes.StoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.privodor.galaxy.R;
import com.privodor.galaxy.RealTabShadows;
import com.privodor.galaxy.ShadowSandboxAuthority;
import com.privodor.galaxy.settings.LauncherSettings;
import com.privodor.galaxy.themes.store.LOStoreTabHostActivity;
import com.privodor.galaxy.themes.store.ThemeInstalledView;
import com.privodor.galaxy.themes.store.ThemeOnlineView;
import com.privodor.galaxy.themes.store.ThemePreviewAdapter;
import com.privodor.galaxy.themes.store.ThemeTab;
import com.privodor.galaxy.themes.store.config.ThemeConfigService;
import com.privodor.galaxy.themes.store.model.ThemeItem;
import com.privodor.galaxy.themes.store.model.ThemeItemBase;
import com.privodor.galaxy.util.ZipExtractTask;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The jobs of the theme store issue, each from LOStoreTabHostActivity.start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StoreTestSupport.WallpaperShadow.class, ShadowSandboxAuthority.class,
        RealTabShadows.Tabs.class, RealTabShadows.Host.class, RealTabShadows.Spec.class})
public class ThemeStoreTest {
    // Package of the only theme the served config lists. ThemeConfigService.getThemeFile keys on
    // it, and the tests treat that file's existence as the sign that the theme has been
    // downloaded.
    private static final String OCEAN = "com.privodor.galaxy.themes.ocean";
    // A new folder for every test, so the server root and any unpacked files never carry over
    // between tests.
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    // The application whose shadow records every broadcast and started activity that the
    // assertions read.
    private final Application app = RuntimeEnvironment.getApplication();
    // Stays null unless a test calls serveOceanConfig, which is why stopServer checks it before
    // stopping.
    private StoreTestSupport server;

    // Runs even after a failed test. WallpaperShadow.bitmap is static, so a value left over would
    // make a later waitFor on it pass at once.
    @After
    public void stopServer() {
        StoreTestSupport.WallpaperShadow.bitmap = null;
        if (server != null) server.server.stop(0);
    }

    // Serves themes.json with one theme whose preview and zip URLs point back at the same server
    // through server.base. ocean.png and ocean.zip are not written here, so any test that fetches
    // them must put them first.
    private void serveOceanConfig() throws Exception {
        server = new StoreTestSupport(tmp.newFolder("srv"));
        server.put("themes.json", "{\"themes\":[{\"package_name\":\"" + OCEAN + "\",\"theme_name_cn\":\"海洋\","
                + "\"theme_name_en\":\"Ocean\",\"theme_preview\":\"" + server.base + "ocean.png\",\"new_hot_tag\":1,"
                + "\"apk_url\":\"" + server.base + "ocean.zip\"}]}");
    }

    // Makes a package-manager query for the given action return pkg with the given label, without
    // installing anything. The test further down shows that the installed list grows by one entry
    // once ACTION_PACKAGE_ADDED is broadcast after this call.
    private void addThemePackage(String pkg, String label, String action) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Theme";
        info.activityInfo.nonLocalizedLabel = label;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
    }

    // Returns, in order, the action of every broadcast the application has sent so far. A contains
    // check therefore also matches a broadcast sent by an earlier step of the same test.
    private static List<String> actions(Application app) {
        List<String> sent = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) sent.add(i.getAction());
        return sent;
    }

    /** Taps a theme, then the action of that text in ActionDialog's list. */
    private static void runAction(GridView grid, int position, int actionText) {
        grid.performItemClick(null, position, position);
        // The item click opens a dialog, and its action list is looked up in the decor view of the
        // most recent dialog.
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Rows are matched by the text stored in their tag rather than by a fixed index, so the
        // helper works whatever set of actions the dialog lists for that theme.
        String text = list.getContext().getString(actionText);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A fresh row is built only to read its tag. The click is then sent to the list at
            // that row's index.
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (text.equals(row.getTag())) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no action " + text);
    }

    @Test
    public void storeHostOpensTheGivenTabSwitchesTabsAndHandlesMenuAndPermission() {
        // The WALLPAPER tag selects radio3, and the action-bar title follows the tab that is
        // shown.
        LOStoreTabHostActivity host = StoreTestSupport.openStore("WALLPAPER").get();
        RadioGroup radios = host.findViewById(R.id.radio_group);
        assertEquals(R.id.radio3, radios.getCheckedRadioButtonId());
        assertEquals("WALLPAPER", host.getTabHost().getCurrentTabTag());
        assertEquals(app.getString(R.string.title_wallpaper_store_activity), host.getActionBar().getTitle());
        // With no store app present, the first menu item on this tab returns true and shows the
        // play_store_not_installed toast.
        assertTrue(host.onOptionsItemSelected(shadowOf((Activity) host).getOptionsMenu().getItem(0)));
        assertEquals(app.getString(R.string.play_store_not_installed), ShadowToast.getTextOfLatestToast());

        host.findViewById(R.id.radio1).performClick();
        assertEquals("THEME", host.getTabHost().getCurrentTabTag());
        assertEquals(app.getString(R.string.title_theme_store_activity), host.getActionBar().getTitle());
        ShadowLooper.idleMainLooper();
        // On the THEME tab the first menu item also shows a toast, which brings the count to 2.
        assertTrue(host.onOptionsItemSelected(shadowOf((Activity) host).getOptionsMenu().getItem(0)));
        assertEquals(2, ShadowToast.shownToastCount());

        // FONTS matches no tab, and the host falls back to the THEME tab.
        LOStoreTabHostActivity other = StoreTestSupport.openStore("FONTS").get();
        assertEquals("THEME", other.getTabHost().getCurrentTabTag());

        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // With request code 1001, a granted result makes the host broadcast both the online and
        // the installed reload actions, and a denied result shows the storage_permission_denied
        // toast.
        host.onRequestPermissionsResult(1001, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(actions(app).contains(ThemeOnlineView.ACTION_ONLINE_THEME));
        assertTrue(actions(app).contains(ThemeInstalledView.ACTION_INSTALLED_THEME));
        host.onRequestPermissionsResult(1001, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.storage_permission_denied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void themeTabSwitchesPagesReloadsOnPackageChangesAndClosesItsNotice() throws Exception {
        // With external storage reported as removed, opening the tab shows a notice dialog. Its
        // positive button closes it once the looper has run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Activity tab = StoreTestSupport.openTab("THEME");
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(notice.isShowing());

        ViewPager pager = tab.findViewById(R.id.view_pager);
        // The tab bar and the pager stay in step both ways: a tab click moves the pager, and a
        // pager move selects the tab.
        ThemeTab bar = tab.findViewById(R.id.theme_tab);
        bar.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(bar.getChildAt(1).isSelected());
        pager.setCurrentItem(0);
        assertTrue(bar.getChildAt(0).isSelected());

        GridView installed = grid(tab, ThemeInstalledView.class);
        // Five entries are listed before any package is added. After the added-package broadcast
        // is handled on the main looper, the new package becomes the sixth entry, at index 5.
        assertEquals(5, installed.getAdapter().getCount());
        addThemePackage("com.privodor.galaxy.themes.blue", "Blue", "org.adw.launcher.THEMES");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.privodor.galaxy.themes.blue")));
        ShadowLooper.idleMainLooper();
        assertEquals(6, installed.getAdapter().getCount());
        assertEquals("Blue", ((ThemeItemBase) installed.getAdapter().getItem(5)).name);

        // Hidden, shown again and hidden again, the page reloads and listens again.
        ThemeInstalledView page = find(pager, ThemeInstalledView.class);
        Method hide = ThemeInstalledView.class.getDeclaredMethod("onHide");
        Method show = ThemeInstalledView.class.getDeclaredMethod("onShow");
        hide.setAccessible(true);
        show.setAccessible(true);
        // A hide followed by a show reloads the list; it still finds the same six entries.
        hide.invoke(page);
        show.invoke(page);
        assertEquals(6, installed.getAdapter().getCount());
        hide.invoke(page);
    }

    @Test
    public void installedThemesApplyShareAndDelete() throws Exception {
        serveOceanConfig();
        // An empty theme file plus a wallpaper under themePath/Ocean is enough for Ocean to be
        // listed as a downloaded theme. The 64×96 image is the wallpaper that applying Ocean sets
        // later.
        File themeFile = ThemeConfigService.getThemeFile(OCEAN);
        themeFile.getParentFile().mkdirs();
        assertTrue(themeFile.createNewFile());
        StoreTestSupport.writePng(new File(LauncherSettings.themePath + "Ocean/wallpaper.jpg"), 64, 96);
        // A built-in package answering a query is skipped, ahead of red.
        addThemePackage("com.privodor.galaxy.s8", "S8", "com.gau.go.launcherex.theme");
        addThemePackage("com.gau.theme.red", "Red", "com.gau.go.launcherex.theme");

        ActivityController<LOStoreTabHostActivity> store = StoreTestSupport.openStore("THEME");
        Activity tab = StoreTestSupport.tab(store);
        GridView grid = grid(tab, ThemeInstalledView.class);
        // 7 entries are counted as the five base entries, plus red, plus Ocean. The s8 package is
        // left out even though it answers the query.
        assertEquals(7, grid.getAdapter().getCount());
        // At the start, entry 2 is the one flagged installed.
        assertTrue(((ThemeItemBase) grid.getAdapter().getItem(2)).installed);
        assertEquals("Ocean", ((ThemeItemBase) grid.getAdapter().getItem(6)).name);

        // Applying red (position 5) shows a progress dialog that is gone after 200 ms of looper
        // time. The last broadcast carries red's package, and the installed flag moves from entry
        // 2 to entry 5, so only one entry is flagged at a time.
        runAction(grid, 5, R.string.apply_theme);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertFalse("ThemeApplier closes the progress", ShadowDialog.getLatestDialog().isShowing());
        Intent applied = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.privodor.galaxy.ACTION_APPLY_THEME", applied.getAction());
        assertEquals("com.gau.theme.red", applied.getStringExtra("EXTRA_THEME_PKG"));
        assertTrue(((ThemeItemBase) grid.getAdapter().getItem(5)).installed);
        assertFalse(((ThemeItemBase) grid.getAdapter().getItem(2)).installed);

        runAction(grid, 5, R.string.share_to);
        // Share starts a chooser, and the store action starts a market details URI for red's
        // package.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
        runAction(grid, 5, R.string.view_in_appliction);
        assertEquals("market://details?id=com.gau.theme.red", shadowOf(app).getNextStartedActivity().getDataString());

        // Ocean is a downloaded theme rather than a package, so applying it sends the
        // APPLY_NEW_THEME action. Its wallpaper is set asynchronously, so waitFor polls the
        // shadow's bitmap.
        runAction(grid, 6, R.string.apply_theme);
        assertTrue(actions(app).contains("com.privodor.galaxy.ACTION_APPLY_NEW_THEME"));
        assertFalse(((ThemeItemBase) grid.getAdapter().getItem(5)).installed);
        waitFor(() -> StoreTestSupport.WallpaperShadow.bitmap != null);

        // Deleting a downloaded theme removes its file, broadcasts ACTION_THEME_CHANGED and drops
        // the list from 7 to 6.
        runAction(grid, 6, R.string.delete);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertFalse(themeFile.exists());
        assertTrue(actions(app).contains(ThemeOnlineView.ACTION_THEME_CHANGED));
        assertEquals(6, grid.getAdapter().getCount());

        // An installed theme package is uninstalled instead.
        PackageInfo red = new PackageInfo();
        red.packageName = "com.gau.theme.red";
        red.applicationInfo = new ApplicationInfo();
        shadowOf(app.getPackageManager()).installPackage(red);
        runAction(grid, 5, R.string.delete);
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.gau.theme.red", uninstall.getDataString());

        // An apply waiting on a package that is being installed ends with the store.
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        // An open install session for entry 2's package makes the apply wait. No assertion
        // follows: the test passes if destroying the store and running the looper for one more
        // second throw nothing.
        params.setAppPackageName(((ThemeItemBase) grid.getAdapter().getItem(2)).themePackage);
        grid.getContext().getPackageManager().getPackageInstaller().createSession(params);
        runAction(grid, 2, R.string.apply_theme);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        store.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void onlineThemeDownloadsUnpacksAndJoinsTheInstalledList() throws Exception {
        serveOceanConfig();
        // The preview is a real PNG, but the zip starts as plain text, so the first full download
        // below fails to unpack.
        StoreTestSupport.writePng(new File(server.root, "ocean.png"), 8, 8);
        server.put("ocean.zip", "not a zip");
        Activity tab = StoreTestSupport.openTab("THEME");
        GridView online = grid(tab, ThemeOnlineView.class);
        GridView installed = grid(tab, ThemeInstalledView.class);
        // The single online theme is not yet installed, and the installed grid still shows its
        // five base entries.
        assertEquals(1, online.getAdapter().getCount());
        assertFalse(((ThemeItemBase) online.getAdapter().getItem(0)).installed);
        assertEquals(5, installed.getAdapter().getCount());

        // Cancelling the progress dialog stops the download (TaskCancelListener) and leaves no file.
        List<Runnable> held = new ArrayList<>();
        // AsyncTask runnables are queued into held instead of running. The download therefore has
        // not started when the progress dialog is cancelled; the queued tasks run only after the
        // executor is restored, and by then they see the cancellation.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        online.performItemClick(null, 0, 0);
        // The item click asks for confirmation first, and its positive button starts the download
        // with a "downloading" progress dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.downloading), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        ShadowPausedAsyncTask.overrideExecutor(null);
        for (Runnable task : held) task.run();
        ShadowLooper.idleMainLooper();
        assertFalse(ThemeConfigService.getThemeFile(OCEAN).exists());

        // A zip that does not unpack is reported as failed, not installed.
        int toasts = ShadowToast.shownToastCount();
        online.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(app.getString(R.string.store_download_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(actions(app).contains(ThemeOnlineView.ACTION_THEME_INSTALLED));
        assertFalse(ThemeConfigService.getThemeFile(OCEAN).exists());

        // Replaces the served zip with a valid one holding the preview bytes as wallpaper.jpg, so
        // this download unpacks into themePath/Ocean.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(server.root, "ocean.zip")))) {
            zip.putNextEntry(new ZipEntry("wallpaper.jpg"));
            zip.write(java.nio.file.Files.readAllBytes(new File(server.root, "ocean.png").toPath()));
            zip.closeEntry();
        }
        online.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File wallpaper = new File(LauncherSettings.themePath + "Ocean/wallpaper.jpg");
        // The wallpaper file and the sixth installed entry appear at different times, so the wait
        // covers both before the remaining checks run.
        waitFor(() -> wallpaper.exists() && installed.getAdapter().getCount() == 6);
        assertTrue(ThemeConfigService.getThemeFile(OCEAN).exists());
        assertTrue(((ThemeItemBase) online.getAdapter().getItem(0)).installed);
        assertEquals(app.getString(R.string.theme_insatlled_hint), ShadowToast.getTextOfLatestToast());

        // Built without a context, the task unpacks and ends quietly.
        File quietDir = tmp.newFolder("quiet");
        // The third argument, the context, is null. execute runs on the default executor, which
        // was restored above.
        ZipExtractTask quiet = new ZipExtractTask(new File(server.root, "ocean.zip").getPath(), quietDir.getPath(), null);
        quiet.execute();
        waitFor(() -> quiet.getStatus() == AsyncTask.Status.FINISHED);
        assertTrue(new File(quietDir, "wallpaper.jpg").exists());
    }

    @Test
    public void previewAdapterWidensAnAdSlotAndRebindsItsCellAsThemes() {
        GridView grid = grid(StoreTestSupport.openTab("THEME"), ThemeInstalledView.class);
        // Position 0 holds a ThemeItem, the slot the adapter treats as an ad. The other two are
        // ThemeItemBase themes.
        ThemeItem ad = new ThemeItem();
        ad.count = 1000;
        ThemeItemBase galaxy = new ThemeItemBase(), plain = new ThemeItemBase();
        galaxy.themePackage = "com.privodor.galaxy";
        plain.themePackage = "com.privodor.galaxy.themes.plain";
        ThemePreviewAdapter adapter = new ThemePreviewAdapter(grid.getContext(), new ArrayList<>(Arrays.asList(ad, galaxy, plain)));
        // A fresh, unmeasured cell for the ad slot spans two columns.
        View cell = adapter.getView(0, null, grid);
        assertEquals(2 * grid.getColumnWidth(), cell.getLayoutParams().width);

        // The ad cell recycled for a theme, then for a theme without a preview, bound before.
        adapter.getView(1, cell, grid);
        ImageView preview = cell.findViewById(R.id.preview);
        Drawable shown = preview.getDrawable();
        assertNotNull(shown);
        // Position 2 is first bound to a fresh cell and then to the recycled cell. The drawable
        // must change, which shows that the recycled cell does not keep the preview from position
        // 1.
        adapter.getView(2, null, grid);
        adapter.getView(2, cell, grid);
        assertNotSame(shown, preview.getDrawable());
    }
}
