/*
 * Shows an online wallpaper catalogue in a grid and reserves grid slots for native ads. loadThemes
 * rebuilds themes from the data ThemeRepository loads and inserts ad placeholder entries. When the
 * ad setting is on and the app is not ad-free, it also starts loading up to two native ads. onShow
 * builds the adapter around themes once, onRefresh reloads the list in place, and onAdsLoaded
 * passes the fetched ads to the adapter. onCreate must run first, since it finds the grid that
 * onShow fills.
 */
package com.privodor.galaxy.themes.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.charging.util.EventLogger;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.lib.ch.ChargingVersionService;
import com.privodor.galaxy.R;
import com.privodor.galaxy.settings.LauncherSettings;
import com.privodor.galaxy.themes.store.data.ThemeRepository;
import com.privodor.galaxy.themes.store.model.ThemeInfo;
import com.privodor.galaxy.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WallpaperOnLineView extends TabView implements AdapterView.OnItemClickListener, AdListener, NativeAdsManager.Listener {
    private static final String TAG = WallpaperOnLineView.class.getName();
    private List<ThemeInfo> themes;
    private GridView gridView;
    private ThemeGridAdapter adapter;
    private Context context;
    /**
     * Lets onShow build the adapter only once; onDestroy also clears it so a later onShow does not
     * reload.
     */
    private boolean firstLoad = true;
    private NativeAdsManager nativeAdsManager;
    /**
     * Cleared before each fill, so after onAdsLoaded it holds at most two wrapped ads.
     */
    private ArrayList<ThemeInfo> nativeAds = new ArrayList<>();

    public WallpaperOnLineView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public WallpaperOnLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public WallpaperOnLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(this.context).inflate(R.layout.wallpaper_grid, this, true);
    }

    private void loadThemes() {
        if (themes != null) {
            themes.clear();
        } else {
            themes = new ArrayList<>();
        }
        String themeJsonArray = ThemeRepository.loadWallpaperData(context);
        // A null or empty string leaves themes empty and skips the placeholders, but the ad
        // request below still runs.
        if (themeJsonArray != null && themeJsonArray.length() != 0) {
            // The parsed entries refill the cleared list, which the adapter holds. When there is no
            // data, themes stays empty.
            themes.addAll(ThemeRepository.parseWallpaperData(themeJsonArray));

            // Placeholder entries that reserve grid slots for native ads
            ThemeInfo defaultAd = new ThemeInfo();
            // Type 1000 marks an ad slot; the same object is inserted at both indexes.
            defaultAd.type = 1000;

            // Each pair goes in at a fixed index and shifts later entries right. With 20 parsed
            // entries, the pair at 8 gives 22 entries with ads at 8 and 9, and the pair at 18
            // gives 24. The second check sees the grown size, so 16 entries become 18 and that
            // pair is appended at the end.
            if (themes.size() >= 8) {
                themes.add(8, defaultAd);
                themes.add(8, defaultAd);
            }
            if (themes.size() >= 18) {
                themes.add(18, defaultAd);
                themes.add(18, defaultAd);
            }
        }

        if (LauncherSettings.isEnabled(context, "ad_theme_afthour_0100")) {
            if (!AppUtils.isAdFree(context)) {
                String unitId = ChargingVersionService.getWallpaperAdId(context);
                // An empty id or "0" counts as unset. The wallpaper unit falls back to the general
                // native unit, then to the literal placement string.
                if (TextUtils.isEmpty(unitId) || TextUtils.equals(unitId, "0")) {
                    unitId = ChargingVersionService.getNativeAdId(context);
                }

                if (TextUtils.isEmpty(unitId) || TextUtils.equals("0", unitId)) {
                    unitId = "YOUR_FACEBOOK_PLACEMENT_ID";
                }

                // Requests two ads, reported to onAdsLoaded; every loadThemes call, including one
                // from onRefresh, creates a new manager.
                nativeAdsManager = new NativeAdsManager(context, unitId, 2);
                nativeAdsManager.setListener(this);
                nativeAdsManager.loadAds();
            }
        }
    }

    @Override
    public final void onShow() {
        super.onShow();
        if (firstLoad) {
            loadThemes();
            if (adapter != null)
                adapter.recycle();
            adapter = new ThemeGridAdapter(context, themes);
            gridView.setAdapter(adapter);
            firstLoad = false;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.gridView = (GridView) findViewById(R.id.grid_view);
        this.gridView.setOnItemClickListener(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        firstLoad = false;
        themes.clear();
        // themes and adapter are first created in onShow, so this relies on onShow having run.
        adapter.recycle();
        System.gc();
    }

    @Override
    public final void onRefresh() {
        // loadThemes clears and refills the existing list object instead of replacing it, and the
        // adapter is then told the data changed.
        loadThemes();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onAdClicked(Ad ad) {
        EventLogger.logEvent(context, "picks_click_fb_ad_in_wallpaper");
        EventLogger.logEvent(context, "ad_fb_click_para", "wallpaper");
    }

    @Override
    public void onAdError(AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdsLoaded() {
        int adNum = nativeAdsManager.getUniqueNativeAdCount();
        this.nativeAds.clear();
        // Takes at most two ads, and no more than were loaded. Each is wrapped in a ThemeInfo, and
        // this view becomes its listener so clicks reach onAdClicked.
        for (int i = 0; i < adNum && i < 2; i++) {
            NativeAd nativeAd = this.nativeAdsManager.nextNativeAd();
            ThemeInfo ad = new ThemeInfo();
            ad.nativeAd = nativeAd;
            nativeAds.add(ad);
            nativeAd.setAdListener(this);
        }
        // Ads that arrive before the adapter exists are kept only in nativeAds.
        if (this.adapter != null)
            adapter.setAdItems(nativeAds);
        EventLogger.logEvent(this.context, "ad_fb_show_para", "wallpaper");
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), WallpaperViewPagerActivity.class);
        // The clicked cell's tag is cast to Serializable for the extra. The result for request
        // code 1 comes back through WallpaperTabActivity, which forwards results to both tabs.
        intent.putExtra("wallpaper_data", (Serializable) view.getTag());
        ((Activity) getContext()).startActivityForResult(intent, 1);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
