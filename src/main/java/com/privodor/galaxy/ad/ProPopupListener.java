/*
 * Applies the result of one ProPopupAdManager load to the owner: an error sets FAILED, and success
 * sets LOADED and stores the success time.
 */
package com.privodor.galaxy.ad;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;

final class ProPopupListener implements NativeAdsManager.Listener {
    final ProPopupAdManager owner;

    ProPopupListener(ProPopupAdManager proPopupAdManager) {
        this.owner = proPopupAdManager;
    }

    @Override
    public final void onAdError(AdError adError) {
        Log.e(ProPopupAdManager.TAG, "onAdError Recent " + adError.getErrorMessage());
        // FAILED makes the next getAdsManager call request a new batch.
        this.owner.state = ProPopupAdManager.ProPopupState.FAILED;
    }

    @Override
    public final void onAdsLoaded() {
        // The success time goes under the pro popup key that getAdsManager reads; apply saves it
        // asynchronously.
        this.owner.state = ProPopupAdManager.ProPopupState.LOADED;
        owner.appContext.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS)
                .edit().putLong("pref_fb_ad_pro_popup_suc_time", System.currentTimeMillis()).apply();
    }
}
