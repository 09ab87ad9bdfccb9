/*
 * Receives the callbacks for one ChargingPopupAdManager load and writes the outcome directly into
 * the owner's package-visible state.
 */
package com.privodor.galaxy.ad;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;

final class ChargingPopupListener implements NativeAdsManager.Listener {
    final ChargingPopupAdManager owner;

    ChargingPopupListener(ChargingPopupAdManager chargingPopupAdManager) {
        this.owner = chargingPopupAdManager;
    }

    @Override
    public final void onAdError(AdError adError) {
        Log.e(ChargingPopupAdManager.TAG, "onAdError charigng popup " + adError.getErrorMessage());
        // FAILED lets the next getAdsManager call start a new load.
        this.owner.state = ChargingPopupAdManager.ChargingPopupState.FAILED;
    }

    @Override
    public final void onAdsLoaded() {
        // The stored time is what getAdsManager compares against the refresh interval; apply
        // writes it asynchronously.
        this.owner.state = ChargingPopupAdManager.ChargingPopupState.LOADED;
        owner.appContext.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS)
                .edit().putLong("pref_fb_ad_charigng_popup_suc_time", System.currentTimeMillis()).apply();
    }
}
