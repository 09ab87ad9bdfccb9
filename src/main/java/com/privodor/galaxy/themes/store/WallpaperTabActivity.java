/*
 * Hosts the online and local wallpaper tabs in a ViewPager with a matching tab bar, and forwards
 * lifecycle calls and activity results to both tab views. onCreate builds both tabs, calls their
 * onCreate and adds them as pages 0 and 1. selectPage keeps the pager and tab bar in step, onStart
 * shows each tab, and onDestroy destroys both tabs and then ends the process.
 */
package com.privodor.galaxy.themes.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.privodor.galaxy.R;
import com.privodor.galaxy.themes.store.config.WpaperConfigService;
import com.privodor.galaxy.themes.store.data.ThemeRepository;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class WallpaperTabActivity extends Activity implements ViewPager.OnPageChangeListener {
    private boolean pendingRefresh;
    private ThemeTab tabBar;
    private int currentPage;
    private ViewPager pager;
    private ArrayList<View> pageViews = new ArrayList<>();
    private TabView localTab;
    private TabView onlineTab;

    protected final void selectPage(int page) {
        // currentPage is set before the pager moves, so an onPageSelected callback finds the page
        // unchanged and returns instead of looping.
        if (this.currentPage != page && pager != null) {
            this.currentPage = page;
            pager.setCurrentItem(currentPage);
            tabBar.setCurrentTab(this.currentPage);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both tabs get every result, and super is not called; each tab checks the request code
        // itself.
        onlineTab.onActivityResult(requestCode, resultCode, data);
        localTab.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the tabs are built, since WallpaperLocalView reads ThemeRepository data in
        // its onCreate.
        ThemeRepository.init();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallpaper_tab);
        onlineTab = new WallpaperOnLineView(this);
        // Passing this activity is required: WallpaperLocalView casts its context to Activity.
        localTab = new WallpaperLocalView(this);
        onlineTab.onCreate(savedInstanceState);
        localTab.onCreate(savedInstanceState);

        tabBar = (ThemeTab) findViewById(R.id.theme_tab);
        pager = (ViewPager) findViewById(R.id.view_pager);

        // The order of pageViews fixes each page's index, which matches the tab indexes 0 and 1
        // given to addTab.
        pageViews.add(onlineTab);
        tabBar.addTab(0, getString(R.string.wallpaper_tab_online), new TabZeroClickListener(this));

        pageViews.add(localTab);
        tabBar.addTab(1, getString(R.string.wallpaper_tab_local), new TabOneClickListener(this));

        this.currentPage = 0;
        this.pager.setAdapter(new ThemePagerAdapter(pageViews));
        this.pager.setCurrentItem(currentPage);
        this.tabBar.setCurrentTab(currentPage);
        // Set after the first page is chosen, so that setup does not pass through onPageSelected.
        this.pager.setOnPageChangeListener(this);

        WpaperConfigService.start(this);

        Activity activity = getParent();
        if (activity != null && (activity instanceof LOStoreTabHostActivity)) {
            ((LOStoreTabHostActivity) activity).checkStoragePermission();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.localTab != null) {
            this.localTab.onDestroy();
        }
        if (this.onlineTab != null) {
            this.onlineTab.onDestroy();
        }
        MobclickAgent.onKillProcess(getApplicationContext());
        // The analytics agent is told first because nothing after killProcess runs.
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectPage(position);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (this.localTab != null) {
                // WallpaperOnLineView loads its data only on its first onShow.
                this.localTab.onShow();
            }
            if (this.onlineTab != null) {
                this.onlineTab.onShow();
            }
            // Both tabs are refreshed once and the flag is cleared; an exception while showing or
            // refreshing is swallowed.
            if (this.pendingRefresh) {
                this.onlineTab.onRefresh();
                this.localTab.onRefresh();
                this.pendingRefresh = false;
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
