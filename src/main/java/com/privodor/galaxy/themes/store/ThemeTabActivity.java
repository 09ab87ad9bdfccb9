/*
 * Activity hosting two store pages in a ViewPager under a ThemeTab bar. onCreate builds both page
 * views, wires tab clicks and page swipes so bar and pager stay in step, and listens for package
 * installs and removals. onStart shows both pages, onResume posts a refresh and onDestroy tears
 * down receivers and views. reloadThemes refreshes both lists, refreshViews only the installed
 * one.
 */
package com.privodor.galaxy.themes.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.privodor.galaxy.R;
import com.privodor.galaxy.settings.LauncherSettings;
import com.privodor.galaxy.themes.store.config.ThemeConfigService;

import java.util.ArrayList;

/**
 * The store's THEME tab: installed themes on page 0 and online themes on page 1.
 */
public class ThemeTabActivity extends Activity implements ViewPager.OnPageChangeListener {
    /**
     * Package-wide flag for the store classes; this class only initialises it.
     */
    static boolean showPrice = false;
    private ThemeTab tabBar;
    private ViewPager pager;
    private final ArrayList<View> pageViews = new ArrayList<>();
    private ThemeInstalledView installedView;
    private ThemeOnlineView onlineView;
    /**
     * Created on the main thread with the activity, so posted work runs there after the current
     * callback returns.
     */
    private final Handler handler = new Handler();
    private final BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_tab);
        // Started before the views load, which wait for this fetch.
        ThemeConfigService.start(this);

        installedView = new ThemeInstalledView(this);
        onlineView = new ThemeOnlineView(this);
        // Each view's onCreate must run before it is shown, since it finds the view's grid.
        installedView.onCreate(savedInstanceState);
        onlineView.onCreate(savedInstanceState);
        // Tells the installed view which theme the settings currently name.
        installedView.setCurrentTheme(LauncherSettings.getThemePackageName(this));

        tabBar = (ThemeTab) findViewById(R.id.theme_tab);
        pager = (ViewPager) findViewById(R.id.view_pager);
        pageViews.add(installedView);
        // Pages and tabs are added in the same order, so a page index equals its tab index, which
        // selectTab and onPageSelected rely on.
        tabBar.addTab(0, getString(R.string.theme_tab_installed), new FirstTabClickListener(this));
        pageViews.add(onlineView);
        tabBar.addTab(1, getString(R.string.theme_tab_online), new SecondTabClickListener(this));
        pager.setAdapter(new ThemePagerAdapter(pageViews));
        pager.setOnPageChangeListener(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);

        // Downloaded themes live on external storage.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            new AlertDialog.Builder(this).setMessage(R.string.store_no_storage)
                    .setPositiveButton(R.string.ok, new TabDismissListener(this)).show();
        }
        // getParent is set only when this activity is embedded in a host activity.
        Activity activity = getParent();
        if (activity instanceof LOStoreTabHostActivity) {
            ((LOStoreTabHostActivity) activity).checkStoragePermission();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // ThemeOnlineView loads only on its first onShow, so repeated starts reuse its list.
        installedView.onShow();
        onlineView.onShow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted rather than called directly, so the refresh runs after onResume has finished.
        handler.post(new TabRefreshRunnable(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call that onCreate always makes.
        unregisterReceiver(packageReceiver);
        // A package theme chosen here brings its wallpaper when the store closes.
        if (installedView.isThemeChanged()) {
            installedView.setWallpaperFromPackage(installedView.currentTheme);
        }
        installedView.onHide();
        // Unregisters the online page's receiver if that page was ever shown.
        onlineView.onDestroy();
    }

    final void selectTab(int index) {
        // The bar is set here as well, so it stays right even when the pager reports no page
        // change.
        pager.setCurrentItem(index);
        tabBar.setCurrentTab(index);
    }

    /**
     * Reloads the installed list when the tab comes back, e.g. after an uninstall started here.
     */
    final void refreshViews() {
        installedView.onRefresh();
    }

    final void reloadThemes() {
        installedView.onRefresh();
        onlineView.reloadThemes();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the bar in step when the user swipes instead of tapping a tab.
        tabBar.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
