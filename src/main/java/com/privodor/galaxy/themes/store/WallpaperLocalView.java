/*
 * Shows a grid of wallpapers saved on the device, led by a header cell, and imports wallpapers
 * from installed launcher theme packages. loadInstalledThemes fills themeInfos through
 * collectThemes. importThemeWallpapers copies each theme's wallpaper drawable to a cache file with
 * copyThemeWallpaper, then passes that file to WallpaperCropperActivity. A successful import sends
 * "action_theme_install_update", which installReceiver hears once onCreate has registered it. The
 * constructor's context must be an Activity, since it is cast and kept in activity. onCreate must
 * run before the grid is used, and onDestroy unregisters the receiver.
 */
package com.privodor.galaxy.themes.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.privodor.galaxy.R;
import com.privodor.galaxy.themes.store.data.ThemeRepository;
import com.privodor.galaxy.themes.store.model.ThemeItemBase;
import com.privodor.galaxy.util.IoUtils;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WallpaperLocalView extends TabView {
    /**
     * Hears the update broadcast that importThemeWallpapers sends; it is registered only between
     * onCreate and onDestroy.
     */
    BroadcastReceiver installReceiver = new ScanFinishedReceiver(this);
    WallpaperAdapter adapter;
    /**
     * Theme packages found by loadInstalledThemes, which creates the list on first use and clears
     * it on later scans.
     */
    List<ThemeItemBase> themeInfos;
    /**
     * Paths of saved local wallpapers, loaded in onCreate; grid position p shows entry p - 1
     * because position 0 is the header.
     */
    List<String> wallpaperPaths;
    Activity activity;
    private ColorDrawable placeholderColor;
    private GridView gridView;
    private AdapterView.OnItemClickListener itemClickListener = new WallpaperItemClickListener(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new WallpaperItemLongClickListener(this);

    public WallpaperLocalView(Context context) {
        super(context);
        // The cast throws ClassCastException if the view is built from a context that is not an
        // Activity.
        activity = (Activity) context;
        initView();
    }

    public WallpaperLocalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        initView();
    }

    public WallpaperLocalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (Activity) context;
        initView();
    }

    /**
     * Adds one entry per package; a package matched by several theme intents is added only once.
     * Here "localPath" holds the cache file path. For
     * example, a label "Blue" gives rootPath + "Cache/Blue.jpg".
     */
    final void collectThemes(PackageManager packageManager, List<ResolveInfo> resolveInfos) {
        boolean found;
        Iterator<ThemeItemBase> iter;
        ThemeItemBase themeItem;

        List<ThemeItemBase> themes = this.themeInfos;
        String packageName;
        ResolveInfo info;
        for (int i = 0; i < resolveInfos.size(); i++) {
            found = false;
            info = resolveInfos.get(i);
            packageName = info.activityInfo.packageName;
            // The scan checks themes, the same list new entries are appended to, so a package
            // repeated within one resolveInfos list is also added only once.
            for (iter = themes.iterator(); iter.hasNext(); ) {
                if (TextUtils.equals(iter.next().themePackage, packageName)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                themeItem = new ThemeItemBase();
                // The visible app label becomes part of the cache file name, so two packages with
                // the same label get the same localPath.
                themeItem.name = info.activityInfo.loadLabel(packageManager).toString();
                themeItem.themePackage = info.activityInfo.packageName;
                themeItem.localPath = ThemeRepository.rootPath + "Cache/" + themeItem.name + ".jpg";
                themeInfos.add(themeItem);
            }
        }
    }

    // Copies the wallpaper drawable named by the theme's "theme_wallpaper" string into the cache file.
    private boolean copyThemeWallpaper(ThemeItemBase themeItemBase) {
        String pkg = themeItemBase.themePackage;
        InputStream input = null;
        FileOutputStream out = null;
        BufferedOutputStream bufOut = null;

        try {
            // CONTEXT_IGNORE_SECURITY is needed to read another package's resources; an
            // uninstalled package throws NameNotFoundException, caught below as false.
            Resources resources = this.activity.createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY).getResources();
            // Two-step lookup: the string resource holds a drawable name, which is then resolved
            // in the same package; getIdentifier returns 0 for an absent name, so either step can
            // end in false.
            int resId = resources.getIdentifier("theme_wallpaper", "string", pkg);
            if (resId > 0) {
                String str = resources.getString(resId);
                resId = resources.getIdentifier(str, "drawable", pkg);
                if (resId > 0) {
                    input = resources.openRawResource(resId);
                    out = new FileOutputStream(new File(themeItemBase.localPath));
                    bufOut = new BufferedOutputStream(out);

                    // Both loops copy one byte per call: the first while at least 1024 bytes are
                    // reported available, the second until read returns -1. resId is reused to
                    // hold each byte.
                    while (input.available() >= 1024) {
                        bufOut.write(input.read());
                    }

                    while ((resId = input.read()) != -1) {
                        bufOut.write(resId);
                    }
                    // True is returned before the buffered bytes reach the file; they are flushed
                    // when finally closes bufOut.
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Each stream is closed on every path; bufOut goes before out so its buffer is written
            // before the underlying stream closes.
            IoUtils.closeQuietly(input);
            IoUtils.closeQuietly(bufOut);
            IoUtils.closeQuietly(out);
        }
    }

    private void initView() {
        LayoutInflater.from(this.activity).inflate(R.layout.wallpaper_grid, this, true);
    }

    // Gathers the installed theme packages of the supported launchers.
    static void loadInstalledThemes(WallpaperLocalView view) {
        // Existing entries are dropped and the list object is kept, so the scan always starts from
        // an empty list.
        if (view.themeInfos != null) {
            view.themeInfos.clear();
        } else {
            view.themeInfos = new ArrayList<>();
        }
        try {
            PackageManager packageManager = view.activity.getPackageManager();
            // Each package keeps the label from the first query that finds it. An exception or
            // OutOfMemoryError is swallowed and leaves whatever was collected before it.
            view.collectThemes(packageManager, packageManager.queryIntentActivities(new Intent("com.gau.go.launcherex.theme"), 0));
            view.collectThemes(packageManager, packageManager.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), 0));
            view.collectThemes(packageManager, packageManager.queryIntentActivities(new Intent("com.kk.launcher.themes"), 0));
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory("com.fede.launcher.THEME_ICONPACK");
            view.collectThemes(packageManager, packageManager.queryIntentActivities(intent, 0));
            Intent intent2 = new Intent(Intent.ACTION_MAIN);
            intent2.addCategory("com.anddoes.launcher.THEME");
            view.collectThemes(packageManager, packageManager.queryIntentActivities(intent2, 0));
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    // Extracts each theme's wallpaper and hands it to WallpaperCropperActivity; broadcasts an update if any succeeded.
    static void importThemeWallpapers(WallpaperLocalView view) {
        boolean imported = false;
        // Each theme is tried on its own; through && a failed copy skips the import for that theme
        // only.
        for (ThemeItemBase themeItem : view.themeInfos) {
            if (view.copyThemeWallpaper(themeItem)
                    && WallpaperCropperActivity.importWallpaper(view.activity, Uri.fromFile(new File(themeItem.localPath)), true)) {
                imported = true;
            }
        }
        if (imported) {
            // This action matches the filter installReceiver is registered with in onCreate, so
            // this view's own receiver is notified.
            view.activity.sendBroadcast(new Intent("action_theme_install_update"));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent
            data) {

        // Request code 1 is the one used when the cropper is started.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // An OK result with null data is dropped without calling super.
            if (data != null) {
                // An "order" extra of "finish" closes the hosting activity. Otherwise a returned
                // URI reopens the cropper with request code 1, so its result comes back here.
                if (data.getStringExtra("order") != null && data.getStringExtra("order").equals(
                        "finish")) {
                    activity.finish();
                } else {
                    if (data.getData() != null) {
                        Intent intent = new Intent(activity, WallpaperCropperActivity.class);
                        intent.setData(data.getData());
                        activity.startActivityForResult(intent, 1);
                    }
                }
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterReceiver in onDestroy; Android reports a leaked receiver if the
        // activity is destroyed while it is still registered.
        this.activity.registerReceiver(this.installReceiver, new IntentFilter
                ("action_theme_install_update"));
        // LocalViewRefreshTask runs on its own thread while the rest of onCreate sets up the grid
        // on the calling thread.
        new Thread(new LocalViewRefreshTask(this)).start();
        // Must be set before the adapter is created, since getCount and bindView read this list.
        wallpaperPaths = ThemeRepository.getLocalWallpaperPaths();
        this.placeholderColor = new ColorDrawable(Color.parseColor("#55666666"));
        this.gridView = (GridView) findViewById(R.id.grid_view);
        this.adapter = new WallpaperAdapter();
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnItemClickListener(this.itemClickListener);
        this.gridView.setOnItemLongClickListener(this.itemLongClickListener);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        if (this.installReceiver != null) {
            // Setting the field to null makes a repeated onDestroy skip this; unregistering twice
            // throws IllegalArgumentException.
            this.activity.unregisterReceiver(this.installReceiver);
            this.installReceiver = null;
        }
    }

    /**
     * Grid adapter whose cell width splits the screen among the configured columns and whose cell
     * height is 80% of that width.
     */
    final class WallpaperAdapter extends BaseAdapter {
        int itemHeight;
        int itemWidth;
        int columnCount;

        private WallpaperAdapter() {
            columnCount = getContext().getResources().getInteger(R.integer.wallpaper_column_count);
            // Subtracts columnCount + 1 gaps of 10 dp, turned into pixels by density, and splits
            // the rest evenly. Example: 1080 px, density 3 and 3 columns give (1080 - 4 * 10 * 3)
            // / 3 = 320 px wide and 256 px high.
            itemWidth = (int) ((ScreenMetrics.widthPixels - (columnCount + 1) * 10 * ScreenMetrics
                    .density) / columnCount);
            itemHeight = (int) (itemWidth * 0.8F);
        }

        // Position 0 is the header item; others show the local wallpaper at position - 1.
        private boolean bindView(View view, int position) {
            // Returns false for the header and for a view with no thumbnail ImageView; getView
            // treats that as a wrong recycled layout.
            boolean result = false;

            if (position != 0) {
                ImageView imageView = (ImageView) view.findViewById(R.id.wallpaper_image);
                if (imageView != null) {
                    Picasso.with(WallpaperLocalView.this.activity).load(Uri.fromFile(new File
                            (WallpaperLocalView.this.wallpaperPaths.get(position - 1)))).resize
                            (itemWidth, itemHeight).centerCrop().placeholder(WallpaperLocalView.this.placeholderColor)
                            .into(imageView);
                    // The tag is the file name with ".png" removed, so "/dir/sunset.png" gives
                    // "sunset".
                    view.setTag(new File(WallpaperLocalView.this.wallpaperPaths.get(position - 1))
                            .getName().replace(".png", ""));
                    result = true;
                }
            }
            return result;
        }

        @Override
        public final int getCount() {
            // One header cell plus one cell per local wallpaper; an empty list still shows the
            // header.
            return 1 + WallpaperLocalView.this.wallpaperPaths.size();
        }

        @Override
        public final Object getItem(int position) {
            // The position itself serves as both item and id; no model object is looked up.
            return position;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View itemView;
            if (convertView == null) {
                if (position == 0) {
                    itemView = LayoutInflater.from(WallpaperLocalView.this.activity).inflate(R.layout.wallpaper_local_header, parent, false);
                } else {
                    itemView = LayoutInflater.from(WallpaperLocalView.this.activity).inflate
                            (R.layout.wallpaper_local_item, parent, false);
                }
                // Inflating against parent without attaching still supplies layout params, so the
                // height can be forced to itemHeight here.
                itemView.getLayoutParams().height = this.itemHeight;
            } else {
                itemView = convertView;
            }

            // For position 0 bindView always returns false, so the header branch below runs on
            // every call for that position.
            if (bindView(itemView, position)) {
                convertView = itemView;
            } else {
                // bindView failed on a wallpaper position, so the recycled view was a header. A
                // fresh wallpaper cell is inflated instead. A recycled wallpaper cell, known by its
                // thumbnail, likewise gives way to a fresh header at position 0.
                if (position == 0) {
                    if (itemView.findViewById(R.id.wallpaper_image) != null) {
                        itemView = LayoutInflater.from(WallpaperLocalView.this.activity).inflate(R.layout.wallpaper_local_header, parent, false);
                        itemView.getLayoutParams().height = this.itemHeight;
                    }
                    convertView = itemView;
                } else {
                    convertView = LayoutInflater.from(WallpaperLocalView.this.activity).inflate
                            (R.layout.wallpaper_local_item, parent, false);
                    convertView.getLayoutParams().height = this.itemHeight;
                    // Binding is repeated on the fresh cell; its result is not checked.
                    bindView(convertView, position);
                }
            }
            return convertView;
        }
    }
}
