// Stand-in for the Facebook Audience Network SDK's NativeAdsManager: no ad network here, so every
// load reports an error to the listener on the main looper and no ad is ever handed out.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;

public class NativeAdsManager {
    private Listener listener;

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    /**
     * Ignores all three arguments, whereas the SDK's manager uses them to request that many ads
     * for the placement.
     */
    public NativeAdsManager(Context context, String placementId, int count) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdError(new AdError("no ad network"));
        });
    }

    public void loadAds(EnumSet<NativeAd.MediaCacheFlag> cacheFlags) {
        loadAds();
    }

    public int getUniqueNativeAdCount() {
        return 0;
    }

    public NativeAd nextNativeAd() {
        return null;
    }
}
