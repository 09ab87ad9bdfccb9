/*
 * Keeps one process-wide preloader for Mobvista native campaigns. preload either reuses fresh
 * campaigns or starts a load whose results go to a MobvistaAdListener built on this instance. This
 * class only reads campaigns and lastLoadTime and never writes them.
 */
package com.privodor.galaxy.ad;

import android.content.Context;

import com.lib.ch.ChargingVersionService;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.MvNativeHandler;

import java.util.List;

/**
 * Preloads Mobvista native campaigns for the popup ads. The activity it holds is the one showing
 * them, which MobvistaAdListener finishes on an ad click.
 */
public final class AdPreloader extends ActivityHolder {
    private static AdPreloader instance;
    List<Campaign> campaigns;
    long lastLoadTime;

    private AdPreloader() {
    }

    /**
     * The context is not kept, so the first caller's context does not live on in the singleton.
     */
    public static AdPreloader getInstance(Context context) {
        if (instance == null) {
            instance = new AdPreloader();
        }
        return instance;
    }

    /**
     * Starts a load unless campaigns loaded within the ad refresh window are held.
     */
    public void preload(Context context) {
        long refreshMillis = ChargingVersionService.getAdRefreshMinutes(context) * 60 * 1000L;
        // For example, a refresh setting of 30 gives 1,800,000 ms, so campaigns loaded 10 minutes
        // ago are kept. With null campaigns a load always starts, and a setting of 0 loads on
        // every call.
        if (this.campaigns != null && System.currentTimeMillis() - this.lastLoadTime < refreshMillis) {
            return;
        }
        // A new handler is made for each load, with the ad unit read from ChargingVersionService
        // each time.
        MvNativeHandler handler = new MvNativeHandler(context, ChargingVersionService.getNativeAdId(context));
        handler.setAdListener(new MobvistaAdListener(this));
        handler.load();
    }
}
