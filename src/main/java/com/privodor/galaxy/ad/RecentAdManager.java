/*
 * Preloads native ads for the recent slot and turns loaded ads into AppInfo items for display.
 * Unlike the popup managers, it starts a load only when the stored success time is older than the
 * refresh interval, both at construction and when idle or failed. getRecentAds takes up to two ads
 * from this batch and falls back to FacebookAdManager's batch when this one returns null.
 * RecentListener sets LOADED or FAILED and writes the success time, and a five-minute handler
 * message resets a stuck LOADING.
 */
package com.privodor.galaxy.ad;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.lib.ch.ChargingVersionService;
import com.lib.facebookad.FacebookAdManager;
import com.privodor.galaxy.AppInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Recent 广告位的 Facebook 原生广告预加载类
 */
public class RecentAdManager {
    public static final String TAG = RecentAdManager.class.getName();
    private static String placementId;
    private static int adCount = 2;
    private static RecentAdManager instance;
    private final int resetMessageId = 1001;
    Context appContext;
    int state = RecentState.IDLE;
    private RecentHandler handler;
    private NativeAdsManager adsManager;

    private RecentAdManager(Context context) {
        appContext = context.getApplicationContext();
        handler = new RecentHandler();
        String adId = ChargingVersionService.getRecentAdId(context);
        // "-1" maps to a fixed default id, and any other id except "0" is used as given. "0"
        // leaves placementId unchanged, which is null on first construction because a static
        // String starts null, so loads are blocked.
        if (TextUtils.equals(adId, "-1")) {
            placementId = "YOUR_FB_PLACEMENT_ID";
        } else if (!TextUtils.equals(adId, "0")) {
            placementId = adId;
        }
        adCount = 2;
        // While the last success is recent, no load starts and state stays IDLE, so getAdsManager
        // returns null until the interval has passed.
        if (needsRefresh()) {
            requestAds();
        }
    }

    public static RecentAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new RecentAdManager(context);
        }
        return instance;
    }

    /**
     * 获取最近的广告的item对象
     */
    public static ArrayList<AppInfo> getRecentAds(Context context, String where) {
        ArrayList<AppInfo> arrayList = new ArrayList<>();
        // Landscape always gives an empty list, so no ads load in that orientation.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return arrayList;
        }
        // where must be non-null, and only values containing "fb" produce items; any other value
        // returns the empty list.
        if (where.contains("fb")) {
            NativeAdsManager nativeAdsManager = getInstance(context).getAdsManager();
            if (nativeAdsManager == null) {
                nativeAdsManager = FacebookAdManager.getInstance(context).getAdsManager();
            }
            if (nativeAdsManager != null && nativeAdsManager.getUniqueNativeAdCount() > 0) {
                // Stops at two ads, or at fewer when the batch has fewer unique ads.
                for (int i = 0; i < nativeAdsManager.getUniqueNativeAdCount() && i < 2; i++) {
                    NativeAd nativeAd = nativeAdsManager.nextNativeAd();
                    if (nativeAd != null) {
                        NativeAdItem nativeAdItem = new NativeAdItem();
                        String url = nativeAd.getAdIcon().getUrl();
                        if (!TextUtils.isEmpty(url)) {
                            // Picasso calls onBitmapLoaded synchronously only on a memory-cache
                            // hit. Otherwise the load runs asynchronously and iconBitmap is still
                            // null at the check below, so that ad is left out of this result.
                            Picasso.with(context).load(url).into(nativeAdItem);
                        }
                        // Only ads with an icon already set are filled in with title, style 102,
                        // the ad object and the "fb" tag.
                        if (nativeAdItem.iconBitmap != null) {
                            nativeAdItem.title = nativeAd.getAdTitle();
                            nativeAdItem.adStyle = 102;
                            nativeAdItem.nativeAd = nativeAd;
                            nativeAdItem.sourceTag = "fb";
                            arrayList.add(nativeAdItem);
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    private void requestAds() {
        // Same guard as the popup managers: ads enabled, an id present, and no batch loaded or
        // loading.
        if (ChargingVersionService.isAdEnabled(this.appContext) && !TextUtils.isEmpty(placementId) && this.state != RecentState.LOADED && this.state != RecentState.LOADING) {
            RecentListener recentListener = new RecentListener(this);
            this.adsManager = new NativeAdsManager(this.appContext, placementId, adCount);
            this.adsManager.setListener(recentListener);
            this.state = RecentState.LOADING;
            this.adsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
            if (this.handler != null) {
                // Only the latest load's timeout stays queued.
                this.handler.removeMessages(resetMessageId);
                Message obtainMessage = this.handler.obtainMessage();
                obtainMessage.what = resetMessageId;
                // Five minutes later, a load that is still LOADING drops back to IDLE.
                this.handler.sendMessageDelayed(obtainMessage, 300000);
            }
        }
    }

    private boolean needsRefresh() {
        boolean expired;
        long lastSuccessTime = appContext.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS)
                .getLong("pref_fb_ad_recent_suc_time", -1);
        int refreshMinutes = ChargingVersionService.getAdRefreshMinutes(this.appContext);
        // Stale when nothing is stored (-1) or the elapsed time exceeds the interval. For example,
        // with 30 minutes, 1,800,001 ms since success is stale and 1,800,000 ms is not.
        if (lastSuccessTime < 0 || System.currentTimeMillis() - lastSuccessTime > refreshMinutes * 60 * 1000) {
            expired = true;
        } else {
            expired = false;
        }
        return expired;
    }

    public final NativeAdsManager getAdsManager() {
        if (this.state == RecentState.IDLE || this.state == RecentState.FAILED) {
            // An IDLE or FAILED state reloads only once the last success is stale, and returns
            // null either way.
            if (needsRefresh()) {
                requestAds();
            }
        } else if (this.state == RecentState.LOADED) {
            NativeAdsManager nativeAdsManager = this.adsManager;
            if (needsRefresh()) {
                // A stale batch is still returned once while its replacement loads; IDLE lets
                // requestAds past its LOADED check.
                this.state = RecentState.IDLE;
                requestAds();
            }
            return nativeAdsManager;
        }
        return null;
    }

    final class RecentHandler extends Handler {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case resetMessageId:
                    // A result delivered by RecentListener before the timeout is left untouched.
                    if (RecentAdManager.this.state == RecentState.LOADING) {
                        RecentAdManager.this.state = RecentState.IDLE;
                    }
                    break;
            }
        }
    }

    public static final class RecentState {
        public static final int IDLE = 1;
        public static final int LOADED = 2;
        public static final int FAILED = 3;
        public static final int LOADING = 4;
        private static final int[] ALL_STATES = new int[]{IDLE, LOADED, FAILED, LOADING};

        protected RecentState() {
        }
    }
}
