/*
 * Feeds native-ad results back into an AdPreloader: loaded campaigns and the load time are stored
 * on the host, and a click finishes the host's tracked Activity. The remaining callbacks do
 * nothing.
 */
package com.privodor.galaxy.ad;

import android.app.Activity;

import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.NativeListener;

import java.util.List;

final class MobvistaAdListener implements NativeListener.NativeAdListener {
    final AdPreloader host;

    MobvistaAdListener(AdPreloader adPreloader) {
        this.host = adPreloader;
    }

    public final void onAdClick(Campaign campaign) {
        if (host.activityRef != null && host.activityRef.get() != null) {
            Activity activity = host.activityRef.get();
            if (!activity.isFinishing()) {
                activity.finish();
            }
            // Clearing the reference means later clicks do nothing until a new activity is set.
            host.activityRef = null;
        }
    }

    public final void onAdFramesLoaded(List<Frame> list) {
    }

    public final void onAdLoadError(String message) {
    }

    public final void onAdLoaded(List<Campaign> list, int count) {
        // A null list keeps the earlier campaigns, but the load time is still updated.
        if (list != null) {
            host.campaigns = list;
        }
        host.lastLoadTime = System.currentTimeMillis();
    }

    public final void onLoggingImpression(int type) {
    }
}
