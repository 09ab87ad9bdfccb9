/*
 * Ad-click callback that runs the superclass handling, then picks one of three offer placements
 * from the activity's flags and opens it with the same source tags. proPopup is checked before
 * chargingPopup, so when both are set only the pro branch runs. That branch calls unlockPro before
 * opening its offer, while the other two branches log an event first.
 */
package com.privodor.galaxy.customwidget.cleaner;

import com.charging.model.MobiOfferService;
import com.charging.util.EventLogger;
import com.cloudtech.ads.callback.MultiAdsEventListener;
import com.cloudtech.ads.core.CTNative;
import com.lib.ch.ChargingVersionService;

final class AdViewClickListener extends MultiAdsEventListener {
    final ClearAdDialogActivity activity;

    AdViewClickListener(ClearAdDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdviewClicked(CTNative ad) {
        super.onAdviewClicked(ad);
        if (this.activity.proPopup) {
            ChargingVersionService.unlockPro(this.activity.getApplicationContext());
            MobiOfferService.openOffer(this.activity.getApplicationContext(), "", "pro_popup", "", "yeah_sdk", "yeah_sdk_click");
        } else if (this.activity.chargingPopup) {
            EventLogger.logEvent(this.activity.getApplicationContext(), "ad_unlock_enter_launcher_click");
            MobiOfferService.openOffer(this.activity.getApplicationContext(), "", "charging_popup", "", "yeah_sdk", "yeah_sdk_click");
        } else {
            // Reached when neither popup flag is set; the event carries "yeah" as its parameter.
            EventLogger.logEvent(this.activity.getApplicationContext(), "ad_boost_click_para", "yeah");
            MobiOfferService.openOffer(this.activity.getApplicationContext(), "", "boost", "", "yeah_sdk", "yeah_sdk_click");
        }
    }
}
