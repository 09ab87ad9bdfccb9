/*
 * Keeps one process-wide batch of native ads for the pro popup slot. The constructor resolves the
 * slot id and starts a load, and getAdsManager returns the batch only while it is LOADED.
 * ProPopupListener records LOADED or FAILED and a success time in shared preferences.
 * getAdsManager reads that time to decide when to reload, and a five-minute handler message clears
 * a load stuck in LOADING.
 */
package com.privodor.galaxy.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.lib.ch.ChargingVersionService;

public class ProPopupAdManager {
    public static final String TAG = ProPopupAdManager.class.getName();
    private static String placementId;
    private static int adCount = 2;
    private static ProPopupAdManager instance;
    private final int resetMessageId = 1001;
    Context appContext;
    int state = ProPopupState.IDLE;
    private ProPopupHandler handler;
    private NativeAdsManager adsManager;

    private ProPopupAdManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.handler = new ProPopupHandler();
        String adId = ChargingVersionService.getProPopupAdId(context);
        // Both "-1" and "0" disable the slot by leaving placementId empty; a null id is stored as
        // null, which requestAds treats as empty too.
        if (!TextUtils.equals(adId, "-1") && !TextUtils.equals(adId, "0")) {
            placementId = adId;
        } else {
            placementId = "";
        }
        adCount = 2;
        requestAds();
    }

    /**
     * Created lazily and once; every later call gets the first instance whatever context it
     * passes.
     */
    public static ProPopupAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProPopupAdManager(context);
        }
        return instance;
    }

    private void requestAds() {
        // Skips loading while a batch is loaded or in flight, so a caller cannot discard a pending
        // NativeAdsManager.
        if (ChargingVersionService.isAdEnabled(this.appContext) && this.state != ProPopupState.LOADED && this.state != ProPopupState.LOADING && !TextUtils.isEmpty(placementId)) {
            ProPopupListener proPopupListener = new ProPopupListener(this);
            this.adsManager = new NativeAdsManager(this.appContext, placementId, adCount);
            this.adsManager.setListener(proPopupListener);
            this.state = ProPopupState.LOADING;
            this.adsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
            if (this.handler != null) {
                // Only the latest load's timeout stays queued.
                this.handler.removeMessages(resetMessageId);
                Message obtainMessage = this.handler.obtainMessage();
                obtainMessage.what = resetMessageId;
                // Any earlier timeout message is removed first, so each load gets a full five
                // minutes before a stuck LOADING is reset.
                this.handler.sendMessageDelayed(obtainMessage, 300000);
            }
        }
    }

    public final NativeAdsManager getAdsManager() {
        // IDLE and FAILED both return null here after starting a load; LOADING also returns null.
        if (this.state == ProPopupState.IDLE || this.state == ProPopupState.FAILED) {
            requestAds();
        } else if (this.state == ProPopupState.LOADED) {
            NativeAdsManager nativeAdsManager = this.adsManager;
            boolean expired;
            long lastSuccessTime = appContext.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS)
                    .getLong("pref_fb_ad_pro_popup_suc_time", -1);
            int refreshMinutes = ChargingVersionService.getAdRefreshMinutes(this.appContext);
            // A missing time (-1) counts as stale. Otherwise, with refreshMinutes 60, the batch
            // stays usable for 3,600,000 ms after the last success.
            if (lastSuccessTime >= 0 && System.currentTimeMillis() - lastSuccessTime <= refreshMinutes * 60 * 1000) {
                expired = false;
            } else {
                expired = true;
            }
            if (expired) {
                // Moving to IDLE lets requestAds pass its LOADED check; the caller still gets the
                // older manager this time.
                this.state = ProPopupState.IDLE;
                requestAds();
            }
            return nativeAdsManager;
        }
        return null;
    }

    final class ProPopupHandler extends Handler {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case resetMessageId:
                    // A load that has already finished or failed keeps its state.
                    if (ProPopupAdManager.this.state == ProPopupState.LOADING) {
                        ProPopupAdManager.this.state = ProPopupState.IDLE;
                    }
                    break;
            }
        }
    }

    public static final class ProPopupState {
        public static final int IDLE = 1;
        public static final int LOADED = 2;
        public static final int FAILED = 3;
        public static final int LOADING = 4;
        private static final int[] ALL_STATES = new int[]{IDLE, LOADED, FAILED, LOADING};

        protected ProPopupState() {
        }
    }
}
