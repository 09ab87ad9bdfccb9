/*
 * Applies the result of one RecentAdManager load to the owner, and on success stores the time that
 * needsRefresh compares against.
 */
package com.privodor.galaxy.ad;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;

final class RecentListener implements NativeAdsManager.Listener {
    final RecentAdManager owner;

    RecentListener(RecentAdManager recentAdManager) {
        this.owner = recentAdManager;
    }

    @Override
    public final void onAdError(AdError adError) {
        Log.e(RecentAdManager.TAG, "onAdError Recent " + adError.getErrorMessage());
        // After FAILED, getAdsManager retries only once needsRefresh reports the last success as
        // stale.
        this.owner.state = RecentAdManager.RecentState.FAILED;
    }

    @Override
    public final void onAdsLoaded() {
        // LOADED lets getAdsManager return this batch to getRecentAds.
        this.owner.state = RecentAdManager.RecentState.LOADED;
        owner.appContext.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS)
                .edit().putLong("pref_fb_ad_recent_suc_time", System.currentTimeMillis()).apply();
    }
}
