/*
 * Store page that lists online themes from the JSON config held by ThemeConfigService and
 * downloads one on request. onCreate finds the grid; the first onShow parses the config into
 * themes, builds the adapter and registers a receiver for the three actions, and onDestroy undoes
 * both. reloadThemes refills the list the adapter shares, so the grid updates in place. A tap
 * opens a confirmation whose OK listener calls back downloadTheme, which starts a
 * ThemeDownloadTask for the matching entry.
 */
package com.privodor.galaxy.themes.store;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.privodor.galaxy.R;
import com.privodor.galaxy.settings.LauncherSettings;
import com.privodor.galaxy.themes.store.config.ThemeConfigService;
import com.privodor.galaxy.themes.store.model.ThemeItemBase;
import com.privodor.galaxy.util.AppUtils;
import com.privodor.galaxy.util.ProgressDialogTask;
import com.privodor.galaxy.util.ZipExtractTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the themes in ThemeConfigService's list. A tapped theme is downloaded after a
 * confirmation, its zip kept where the installed list looks for it and unpacked into
 * LauncherSettings.themePath + its name without spaces.
 */
public class ThemeOnlineView extends TabView implements AdapterView.OnItemClickListener {
    /**
     * Actions the page's receiver is registered for in onShow; senders must broadcast these same
     * strings.
     */
    public static String ACTION_ONLINE_THEME = "action_online_theme";
    public static String ACTION_THEME_CHANGED = "action_theme_changed";
    public static String ACTION_THEME_INSTALLED = "action_theme_installed";
    Context context;
    private GridView gridView;
    /**
     * Shared with the adapter: loadThemes clears and refills this same list rather than replacing
     * it, so notifyDataSetChanged is enough to refresh the grid.
     */
    private final List<ThemeItemBase> themes = new ArrayList<>();
    private ThemePreviewAdapter adapter;
    /**
     * Created with the view but registered only on the first onShow and unregistered in onDestroy;
     * a non-null adapter marks it as registered.
     */
    private final BroadcastReceiver onlineReceiver = new ThemeOnlineReceiver(this);

    public ThemeOnlineView(Context context) {
        super(context);
        this.context = context;
        // Inflates the installed page's layout, which holds the theme_grid looked up in onCreate.
        LayoutInflater.from(context).inflate(R.layout.theme_installed_view, this, true);
    }

    /**
     * installed marks a theme already downloaded.
     */
    private void loadThemes() {
        themes.clear();
        String json = ThemeConfigService.getThemeConfig();
        // With no config the list stays empty rather than keeping earlier entries, since it was
        // cleared first.
        if (json == null) {
            return;
        }
        try {
            // Expects a top-level object holding a "themes" array; a parse error stops the loop
            // but keeps the entries already added.
            JSONArray jsonArray = new JSONObject(json).getJSONArray("themes");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject thJson = jsonArray.getJSONObject(i);
                ThemeItemBase item = new ThemeItemBase();
                // optString returns "" for a missing field, so themePackage is never null and
                // downloadTheme can call equals on it.
                item.themePackage = thJson.optString("package_name");
                item.name = thJson.optString(AppUtils.isChineseLocale() ? "theme_name_cn" : "theme_name_en");
                item.previewImageUrl = thJson.optString("theme_preview");
                item.zipUrl = thJson.optString("apk_url");
                item.state = thJson.optInt("new_hot_tag");
                // position is the item's index in themes, e.g. the third entry gets 2.
                item.position = themes.size();
                // A theme counts as installed when its zip exists at ThemeConfigService's path,
                // the same path downloadTheme saves to.
                item.installed = ThemeConfigService.getThemeFile(item.themePackage).exists();
                themes.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gridView = (GridView) findViewById(R.id.theme_grid);
        gridView.setOnItemClickListener(this);
    }

    /**
     * Loads and starts listening on the first show only.
     */
    @Override
    protected final void onShow() {
        super.onShow();
        // adapter doubles as the first-show flag; later onShow calls reuse the list and the
        // registered receiver.
        if (adapter == null) {
            loadThemes();
            adapter = new ThemePreviewAdapter(context, themes);
            adapter.setLargeLayout();
            gridView.setAdapter(adapter);
            IntentFilter filter = new IntentFilter(ACTION_ONLINE_THEME);
            filter.addAction(ACTION_THEME_CHANGED);
            filter.addAction(ACTION_THEME_INSTALLED);
            context.registerReceiver(onlineReceiver, filter);
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // hence the check; clearing adapter lets a later onShow set everything up again.
        if (adapter != null) {
            context.unregisterReceiver(onlineReceiver);
            adapter.release();
            adapter = null;
        }
    }

    final void reloadThemes() {
        // Works before the first show too; the adapter, once present, already holds the refilled
        // list.
        loadThemes();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes themes directly, matching the adapter built on the same list.
        ThemeItemBase item = themes.get(position);
        // Only package and name go to the OK listener; downloadTheme looks the item up again by
        // package, so a reload in between still finds it.
        new AlertDialog.Builder(context)
                .setTitle(item.name)
                .setMessage(R.string.theme_download_ask)
                .setPositiveButton(R.string.ok, new ThemeOnlineInstallListener(this, item.themePackage, item.name))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    final void downloadTheme(String pkg, String themeName) {
        // Linear search by package; an unknown package starts nothing.
        for (ThemeItemBase item : themes) {
            if (item.themePackage.equals(pkg)) {
                // Removing spaces gives the folder name, e.g. "Blue Sky" becomes themePath +
                // "BlueSky".
                String targetDir = LauncherSettings.themePath + themeName.replace(" ", "").trim();
                // The zip is saved where loadThemes checks for installed themes and is then
                // unpacked into targetDir.
                new ThemeDownloadTask(context, item.zipUrl, ThemeConfigService.getThemeFile(pkg).getPath(), targetDir).execute();
                return;
            }
        }
    }

    /**
     * Unpacks the downloaded zip; ZipExtractTask then tells both lists to reload.
     */
    static final class ThemeDownloadTask extends ProgressDialogTask {
        final Context context;
        /**
         * Folder the zip unpacks into, fixed when the task is created.
         */
        final String targetDir;

        ThemeDownloadTask(Context context, String url, String zipPath, String targetDir) {
            super(context, url, zipPath);
            this.context = context;
            this.targetDir = targetDir;
        }

        @Override
        protected void onDownloaded(File file) {
            new ZipExtractTask(file.getPath(), targetDir, context).execute();
        }
    }
}
