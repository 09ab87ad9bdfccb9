/*
 * Keeps one process-wide batch of native ads for the charging popup slot and tracks how its load
 * is going. The constructor reads the slot id and starts a load. getAdsManager hands out the
 * loaded batch and starts a new load when the state is idle, failed or stale.
 * ChargingPopupListener sets the state to LOADED or FAILED and stores the success time in shared
 * preferences, which getAdsManager reads to judge staleness. A delayed handler message sets a load
 * still in LOADING back to IDLE after five minutes.
 */
package com.privodor.galaxy.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.lib.ch.ChargingVersionService;

public class ChargingPopupAdManager {
    public static final String TAG = ChargingPopupAdManager.class.getName();
    private static String placementId;
    private static int adCount = 2;
    private static ChargingPopupAdManager instance;
    private final int resetMessageId = 1001;
    Context appContext;
    int state = ChargingPopupState.IDLE;
    private ChargingPopupHandler handler;
    private NativeAdsManager adsManager;

    private ChargingPopupAdManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.handler = new ChargingPopupHandler();
        String adId = ChargingVersionService.getChargingPopupAdId(context);
        // Ids "-1" and "0" become empty, and a null id passes through as null, so in either case
        // the isEmpty check in requestAds blocks every load.
        if (!TextUtils.equals(adId, "-1") && !TextUtils.equals(adId, "0")) {
            placementId = adId;
        } else {
            placementId = "";
        }
        adCount = 2;
        requestAds();
    }

    /**
     * The instance is created lazily on the first call, so only that caller's context is used and
     * later contexts are ignored.
     */
    public static ChargingPopupAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChargingPopupAdManager(context);
        }
        return instance;
    }

    private void requestAds() {
        // A load starts only when ads are enabled, a slot id exists, and no batch is loaded or in
        // flight, so repeated calls never replace a pending manager.
        if (ChargingVersionService.isAdEnabled(this.appContext) && this.state != ChargingPopupState.LOADED && this.state != ChargingPopupState.LOADING && !TextUtils.isEmpty(placementId)) {
            ChargingPopupListener chargingPopupListener = new ChargingPopupListener(this);
            this.adsManager = new NativeAdsManager(this.appContext, placementId, adCount);
            this.adsManager.setListener(chargingPopupListener);
            this.state = ChargingPopupState.LOADING;
            this.adsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
            if (this.handler != null) {
                // Only the latest load's timeout stays queued.
                this.handler.removeMessages(resetMessageId);
                Message obtainMessage = this.handler.obtainMessage();
                obtainMessage.what = resetMessageId;
                // 300000 ms is five minutes. If no listener callback has arrived by then, the
                // handler drops LOADING back to IDLE so a later getAdsManager can retry.
                this.handler.sendMessageDelayed(obtainMessage, 300000);
            }
        }
    }

    public final NativeAdsManager getAdsManager() {
        // Returns null whenever no batch is loaded; IDLE or FAILED also starts a new load first.
        if (this.state == ChargingPopupState.IDLE || this.state == ChargingPopupState.FAILED) {
            requestAds();
        } else if (this.state == ChargingPopupState.LOADED) {
            NativeAdsManager nativeAdsManager = this.adsManager;
            boolean expired;
            long lastSuccessTime = appContext.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS)
                    .getLong("pref_fb_ad_charigng_popup_suc_time", -1);
            int refreshMinutes = ChargingVersionService.getAdRefreshMinutes(this.appContext);
            // The batch is fresh only if a success time was stored and no more than refreshMinutes
            // have passed. For example, with 30 minutes and a load 20 minutes ago, 1,200,000 <=
            // 1,800,000, so the batch is kept.
            if (lastSuccessTime >= 0 && System.currentTimeMillis() - lastSuccessTime <= refreshMinutes * 60 * 1000) {
                expired = false;
            } else {
                expired = true;
            }
            if (expired) {
                // State is forced to IDLE because requestAds skips LOADED. The stale manager is
                // still returned for this call while its replacement loads.
                this.state = ChargingPopupState.IDLE;
                requestAds();
            }
            return nativeAdsManager;
        }
        return null;
    }

    /**
     * Created in the constructor with no explicit Looper, so its messages run on the looper of the
     * thread that built the manager.
     */
    final class ChargingPopupHandler extends Handler {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case resetMessageId:
                    // Only a load that is still pending is reset; a LOADED or FAILED state set by
                    // the listener in the meantime is kept.
                    if (ChargingPopupAdManager.this.state == ChargingPopupState.LOADING) {
                        ChargingPopupAdManager.this.state = ChargingPopupState.IDLE;
                    }
                    break;
            }
        }
    }

    public static final class ChargingPopupState {
        public static final int IDLE = 1;
        public static final int LOADED = 2;
        public static final int FAILED = 3;
        public static final int LOADING = 4;
        private static final int[] ALL_STATES = new int[]{IDLE, LOADED, FAILED, LOADING};

        protected ChargingPopupState() {
        }
    }
}
