/*
 * Shows the installed-theme grid and applies themes from it. onShow fills themes and positionMap
 * through loadThemes, hands the list to a new adapter and registers installedReceiver. onHide
 * undoes all of that, and onRefresh reloads in place. onCreate must run before the first onShow,
 * because it finds gridView and creates handler. setCurrentTheme should come before loading, since
 * each entry's installed flag is computed against currentTheme. A grid tap opens an ActionDialog
 * whose ThemeItemClickListener receives the position, and applyTheme then either defers to
 * ThemeApplier on handler or broadcasts the new theme and sets its wallpaper.
 */
package com.privodor.galaxy.themes.store;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.privodor.galaxy.LauncherApplication;
import com.privodor.galaxy.R;
import com.privodor.galaxy.dialog.ActionDialog;
import com.privodor.galaxy.settings.LauncherSettings;
import com.privodor.galaxy.themes.store.config.ThemeConfigService;
import com.privodor.galaxy.themes.store.model.ThemeItemBase;
import com.privodor.galaxy.util.AppUtils;
import com.privodor.galaxy.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Grid of themes in a fixed order. Five built-in entries come first, then themes found through
 * other launchers' intents, then downloaded themes. positionMap maps each entry's theme
 * package to its list index.
 */
public class ThemeInstalledView extends TabView implements AdapterView.OnItemClickListener {
    /**
     * Registered for installedReceiver in onShow; LOStoreTabHostActivity broadcasts this action
     * when storage permission is granted.
     */
    public static String ACTION_INSTALLED_THEME = "action_installed_theme";
    Context context;
    private GridView gridView;
    List<ThemeItemBase> themes;
    private ThemePreviewAdapter adapter;
    /**
     * applyTheme looks up currentTheme here to find the entry whose installed flag it must clear.
     */
    HashMap<String, Integer> positionMap;
    /**
     * Created in onCreate; applyTheme posts ThemeApplier on it, and onHide drops anything still
     * queued.
     */
    Handler handler;
    /**
     * Read once in init; isThemeChanged compares currentTheme against it.
     */
    private String defaultTheme;
    /**
     * Shown by applyTheme and closed by dismissProgress.
     */
    private ProgressDialog progressDialog;
    private boolean pendingLoad = true;
    public BroadcastReceiver installedReceiver = new ThemeInstalledReceiver(this);
    /**
     * Set by setCurrentTheme, which never leaves it null, and moved by applyTheme; an entry's
     * installed flag marks a match with it.
     */
    String currentTheme;
    /**
     * Scratch list for downloaded themes during loadThemes: it is filled, sorted, appended to
     * themes and emptied again.
     */
    List<ThemeItemBase> pendingThemes = new ArrayList<>();
    /**
     * When true, setWallpaperFromPackage resolves the wallpaper but returns false without setting
     * it.
     */
    boolean skipWallpaper = false;

    private boolean isCurrentTheme(String themePackage) {
        return TextUtils.equals(themePackage, currentTheme);
    }

    public ThemeInstalledView(Context context) {
        super(context);
        this.context = context;
        // init only inflates the layout; the grid is looked up later, in onCreate.
        init();
    }

    public ThemeInstalledView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ThemeInstalledView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.theme_installed_view, this, true);
        defaultTheme = LauncherSettings.getThemePackageName(context);
    }

    /**
     * Appends one entry per resolved activity and skips packages already in themes by a linear
     * scan, so a theme that answers several of the intents keeps its first position.
     */
    private void addInstalledThemes(PackageManager pm, List<ResolveInfo> customThemes) {
        for (int i = 0; i < customThemes.size(); i ++) {
            ResolveInfo ri = customThemes.get(i);
            ThemeItemBase oi = new ThemeItemBase();
            oi.themePackage = ri.activityInfo.packageName;
            oi.name = ri.activityInfo.loadLabel(pm).toString();
            oi.installed = isCurrentTheme(oi.themePackage);
            // Equals the index the entry gets if it is appended; skipped duplicates leave no gap.
            oi.position = themes.size();

            boolean exists = false;
            for (ThemeItemBase s : themes) {
                if (TextUtils.equals(s.themePackage, oi.themePackage)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                themes.add(oi);
                positionMap.put(oi.themePackage, oi.position);
            }
        }
    }

    /**
     * Deletes the contents first because File.delete fails on a non-empty directory. It calls
     * deleteRecursive, which calls back here for subdirectories; any failure is swallowed and
     * nothing is reported.
     */
    public static void deleteFile(String newFilePath) {
        try {
            File file = new File(newFilePath);
            if (file.exists()) {
                deleteRecursive(newFilePath);
                file.delete();
            }
        } catch (Exception ignored) {
        }
    }

    private static void deleteRecursive(String objpath) {
        try {
            File obj = new File(objpath);
            // listFiles returns null for a plain file or an I/O error, so for a file path nothing
            // is deleted here and deleteFile's own delete removes it.
            File[] childs = obj.listFiles();
            if (childs != null) {
                for (File child : childs) {
                    if (child.isFile()) {
                        child.delete();
                    } else {
                        deleteFile(child.getAbsolutePath());
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    private void loadThemes() {
        // Clearing in place keeps the same list object that onShow handed to the adapter, which
        // onRefresh then only notifies.
        if (themes == null) {
            themes = new ArrayList<>();
        } else {
            themes.clear();
        }
        if (positionMap == null) {
            positionMap = new HashMap<>();
        } else {
            positionMap.clear();
        }

        ThemeItemBase uSi = new ThemeItemBase();
        uSi.name = context.getString(R.string.theme_name_s8_unity);
        uSi.themePackage = "com.privodor.galaxy.s8_unity";
        uSi.installed = isCurrentTheme(uSi.themePackage);
        uSi.position = themes.size();
        // Index and position are both taken before the add, so the first built-in gets 0 and the
        // fifth gets 4.
        positionMap.put(uSi.themePackage, themes.size());
        themes.add(uSi);

        ThemeItemBase s8si = new ThemeItemBase();
        s8si.name = context.getString(R.string.theme_name_s8);
        s8si.themePackage = "com.privodor.galaxy.s8";
        s8si.installed = isCurrentTheme(s8si.themePackage);
        s8si.position = themes.size();
        positionMap.put(s8si.themePackage, themes.size());
        themes.add(s8si);

        ThemeItemBase si = new ThemeItemBase();
        si.name = context.getString(R.string.theme_name_galaxy);
        si.themePackage = "com.privodor.galaxy";
        si.installed = isCurrentTheme(si.themePackage);
        si.position = themes.size();
        positionMap.put(si.themePackage, themes.size());
        themes.add(si);

        ThemeItemBase usi = new ThemeItemBase();
        usi.name = context.getString(R.string.theme_name_galaxy_unity);
        usi.themePackage = "com.privodor.galaxy_unity";
        usi.installed = isCurrentTheme(usi.themePackage);
        usi.position = themes.size();
        positionMap.put(usi.themePackage, themes.size());
        themes.add(usi);

        ThemeItemBase defsi = new ThemeItemBase();
        defsi.name = context.getString(R.string.theme_name_native);
        defsi.themePackage = "native";
        defsi.installed = isCurrentTheme(defsi.themePackage);
        defsi.position = themes.size();
        positionMap.put(defsi.themePackage, themes.size());
        themes.add(defsi);

        // An exception or OutOfMemoryError stops the remaining queries but keeps the entries
        // already added.
        try {
            PackageManager pm = context.getPackageManager();
            Intent ihtheme = new Intent("com.gau.go.launcherex.theme");
            List<ResolveInfo> info = pm.queryIntentActivities(ihtheme, 0);
            addInstalledThemes(pm, info);

            Intent themes2 = new Intent("org.adw.launcher.THEMES");
            addInstalledThemes(pm, pm.queryIntentActivities(themes2, 0));

            Intent themes3 = new Intent("com.kk.launcher.themes");
            addInstalledThemes(pm, pm.queryIntentActivities(themes3, 0));

            Intent themes4 = new Intent(Intent.ACTION_MAIN);
            themes4.addCategory("com.fede.launcher.THEME_ICONPACK");
            addInstalledThemes(pm, pm.queryIntentActivities(themes4, 0));

            Intent themes5 = new Intent(Intent.ACTION_MAIN);
            themes5.addCategory("com.anddoes.launcher.THEME");
            addInstalledThemes(pm, pm.queryIntentActivities(themes5, 0));

        } catch (Exception ignored) {
        } catch (OutOfMemoryError ignored) {
        }

        String json = null;
        try {
            // If fetching the config throws, json stays null and no downloaded themes are listed.
            json = ThemeConfigService.getThemeConfig();
        } catch (Exception ignored) {
        }

        if (json != null) {
            if (pendingThemes != null) {
                pendingThemes.clear();
            }

            try {
                JSONObject jsonRootObject = new JSONObject(json);
                JSONArray jsonArray = jsonRootObject.getJSONArray("themes");
                for (int i = 0; i < jsonArray.length(); i ++) {
                    JSONObject thJson = jsonArray.getJSONObject(i);
                    ThemeItemBase cth = new ThemeItemBase();
                    // optString returns an empty string for a missing key instead of throwing.
                    cth.themePackage = thJson.optString("package_name");
                    if (AppUtils.isChineseLocale()) {
                        cth.name = thJson.optString("theme_name_cn");
                    } else {
                        cth.name = thJson.optString("theme_name_en");
                    }
                    // localPath holds the .Theme directory on external storage, and the theme
                    // file is looked up inside it.
                    cth.localPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.Theme/";
                    cth.previewImageUrl = thJson.optString("theme_preview");
                    // optInt gives 0 when the tag is missing.
                    cth.state = thJson.optInt("new_hot_tag");
                    cth.zipUrl = thJson.optString("apk_url");
                    // Sends these entries to the broadcast branch of applyTheme rather than to
                    // ThemeApplier.
                    cth.downloaded = true;
                    cth.installed = isCurrentTheme(cth.themePackage);

                    // Keeps the characters from index 19 on as the file name. A package_name
                    // shorter than that throws, the catch ends the loop, and none of this pass's
                    // downloaded themes are appended.
                    String pkg = cth.themePackage.substring(19);

                    File themeFile = new File(cth.localPath + pkg);
                    // Only themes whose file exists are listed, and the file's modification time
                    // is the key ThemeTimestampComparator sorts by.
                    if (themeFile.exists()) {
                        cth.timestamp = themeFile.lastModified();
                        pendingThemes.add(cth);
                    }
                }

                if (pendingThemes != null) {
                    Collections.sort(pendingThemes, new ThemeTimestampComparator(this));
                    for (int i = 0; i < pendingThemes.size(); i ++) {
                        // Each map index is recorded before the add, so it matches the entry's
                        // place in themes.
                        positionMap.put(pendingThemes.get(i).themePackage, themes.size());
                        ThemeItemBase pending = pendingThemes.get(i);
                        themes.add(pending);
                    }
                    pendingThemes.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the dialog from applyTheme if it is still up, ignoring a dismiss that fails, then
     * redraws the grid so the changed installed flags show.
     */
    final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }
        }

        refreshAdapter();

    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final void onShow() {
        Log.e("themeinstalledView","themeinstallview");
        super.onShow();
        // pendingLoad is true until a show loads, and onHide sets it back, so the first show after
        // a hide reloads and registers the receiver again.
        if (pendingLoad) {
            loadThemes();
            if (adapter != null) {
                // The old adapter is released before a new one takes the reloaded list.
                adapter.release();
            }
            adapter = new ThemePreviewAdapter(context, themes);
            gridView.setAdapter(adapter);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_INSTALLED_THEME);
            // Must stay paired with the unregister in onHide.
            context.registerReceiver(installedReceiver, intentFilter);

            pendingLoad = false;
        }
    }

    /**
     * Tapping the current theme does nothing. Entries not downloaded are applied by ThemeApplier
     * after 100 ms. Downloaded entries are applied right here by broadcast.
     */
    public final void applyTheme(int position) {
        // position must be a valid index into themes.
        final ThemeItemBase p = themes.get(position);
        if (p.installed) return;

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.applying_theme));
        progressDialog.show();

        if (!p.downloaded) {
            handler.postDelayed(new ThemeApplier(this, position), 100);
        } else {
            // Clears the flag on the previous current entry. Example: currentTheme "native" maps
            // to 4, so entry 4 is cleared; a package missing from positionMap falls back to index
            // 1, the second built-in.
            int lastSelected = positionMap.get(currentTheme)==null?1:positionMap.get(currentTheme);
            ThemeItemBase pp = themes.get(lastSelected);
            pp.installed = false;

            // The flags are moved in memory, so the grid updates on refreshAdapter without a
            // reload.
            currentTheme = p.themePackage;
            p.installed = true;

            // Uses the same suffix from index 19 that loadThemes used as the theme file name.
            String pkgApply = p.themePackage.substring(19);
            Intent intent = new Intent("com.privodor.galaxy.ACTION_APPLY_NEW_THEME");
            intent.putExtra("extra_theme_file_name", pkgApply);
            intent.putExtra("EXTRA_THEME_PKG", p.themePackage);
            context.sendBroadcast(intent);

            // Example: a theme named "Blue Sky" gives the path themePath +
            // "BlueSky/wallpaper.jpg".
            String theme_name = p.name.replace(" ", "").trim();
            String path = LauncherSettings.themePath + theme_name + "/wallpaper.jpg";
            if (StorageUtils.fileExists(path)) {
                // Runs on the thread pool rather than the default serial executor; when there is
                // no wallpaper file the dialog closes at once.
                new WallpaperApplyTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);
            } else {
                dismissProgress();
            }
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gridView = (GridView) findViewById(R.id.theme_grid);
        gridView.setOnItemClickListener(this);
        // loadThemes also creates positionMap when it is null, so either order works.
        positionMap = new HashMap<>();
        handler = new ThemeInstalledHandler(this);
    }

    @Override
    public final void setCurrentTheme(String currentTheme) {
        this.currentTheme = currentTheme;
        if (this.currentTheme == null) {
            // A null argument falls back to this app's own package name, so currentTheme is never
            // null afterwards.
            this.currentTheme = context.getPackageName();
        }
        // super receives the original argument, which may be null; the base method does nothing
        // with it.
        super.setCurrentTheme(currentTheme);
    }

    @Override
    protected final void onHide() {
        // Assumes an earlier onShow: the receiver is unregistered and adapter released without
        // checks, and unregisterReceiver throws for a receiver that is not registered.
        super.onHide();
        pendingLoad = true;
        context.unregisterReceiver(installedReceiver);
        adapter.release();
        adapter = null;
        // A ThemeApplier still waiting on a busy package would read the cleared list.
        handler.removeCallbacksAndMessages(null);
        themes.clear();
        positionMap.clear();
    }

    @Override
    public final void onRefresh() {
        super.onRefresh();
        // Reloads into the existing lists and notifies the adapter, leaving the receiver and
        // pendingLoad as they are.
        loadThemes();
        refreshAdapter();
    }

    protected final boolean setWallpaperFromPackage(String pkg) {
        try {
            // CONTEXT_IGNORE_SECURITY allows the other package's resources to be loaded; a missing
            // package throws NameNotFoundException, which is caught below.
            Context context1 = context.createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY);
            Resources r = context1.getResources();
            // Two-step lookup: the string resource theme_wallpaper holds a drawable name, which is
            // then resolved, so a value of "wp_main" selects drawable wp_main. getIdentifier
            // returns 0 when nothing matches, hence the > 0 checks.
            int wallpaperrsrsid = r.getIdentifier("theme_wallpaper", "string", pkg);
            if (wallpaperrsrsid > 0) {
                String wallpaperstr = r.getString(wallpaperrsrsid);
                int wallpaperid = r.getIdentifier(wallpaperstr, "drawable", pkg);
                if (wallpaperid > 0 && !skipWallpaper) {
                    AppUtils.setWallpaper(LauncherApplication.getInstance(), r, wallpaperid);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached whenever no wallpaper was set, so true means the wallpaper was applied.
        return false;
    }

    public final boolean isThemeChanged() {
        // True when the current theme differs from the one read at construction.
        return !defaultTheme.equals(currentTheme);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final ActionDialog dialog = new ActionDialog(context);
        final String pkg = themes.get(position).themePackage;
        final String themeName = themes.get(position).name;
        ListView actions = new ListView(context);
        List<String> actionList = new ArrayList<>();
        actionList.add(context.getString(R.string.apply_theme));
        actionList.add(context.getString(R.string.view_in_appliction));
        actionList.add(context.getString(R.string.share_to));
        // For this app's own package the dialog offers three actions; any other package gets
        // delete as a fourth.
        if (!TextUtils.equals(context.getPackageName(), pkg)) actionList.add(context.getString(R.string.delete));
        actions.setAdapter(new StringListAdapter(context, actionList));
        dialog.setContent(actions);
        // A newly built ListView has no layout params, so the width can only be set after
        // setContent has placed it.
        actions.getLayoutParams().width = (int) getResources().getDimension(R.dimen.action_dialog_width);
        // The listener receives the position, name and package as they were at tap time.
        actions.setOnItemClickListener(new ThemeItemClickListener(this, position, themeName, pkg, dialog));
        dialog.show();
    }

    /**
     * Set while ThemeApplier waits for a busy theme package.
     */
    boolean waitingApply;

    /**
     * A package is busy while an install session for it is still active, e.g. during an update.
     */
    final boolean isPackageBusy(String pkg) {
        // Any active session for the package counts, whichever app started it.
        for (PackageInstaller.SessionInfo session : context.getPackageManager().getPackageInstaller().getAllSessions()) {
            if (session.isActive() && TextUtils.equals(session.getAppPackageName(), pkg)) return true;
        }
        return false;
    }
}
