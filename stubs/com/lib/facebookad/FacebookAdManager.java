// Stand-in for the shared Facebook native-ad batch holder: it never holds a loaded batch.
package com.lib.facebookad;

import android.content.Context;

import com.facebook.ads.NativeAdsManager;

public final class FacebookAdManager {
    private static FacebookAdManager instance;

    public static synchronized FacebookAdManager getInstance(Context context) {
        if (instance == null) instance = new FacebookAdManager();
        return instance;
    }

    /** The loaded batch, or null: none ever loads here. */
    public NativeAdsManager getAdsManager() {
        return null;
    }
}
