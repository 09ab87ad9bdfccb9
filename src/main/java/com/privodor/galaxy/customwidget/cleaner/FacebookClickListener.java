/*
 * Click handler that opens one of three offer placements with the "fb" source tags, chosen from
 * the activity's flags. proPopup wins over chargingPopup, and the pro branch also calls unlockPro
 * before opening its offer.
 */
package com.privodor.galaxy.customwidget.cleaner;

import android.view.View;

import com.charging.model.MobiOfferService;
import com.charging.util.EventLogger;
import com.lib.ch.ChargingVersionService;

final class FacebookClickListener implements View.OnClickListener {
    final ClearAdDialogActivity activity;

    FacebookClickListener(ClearAdDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.proPopup) {
            ChargingVersionService.unlockPro(this.activity.getApplicationContext());
            MobiOfferService.openOffer(this.activity.getApplicationContext(), "", "pro_popup", "", "fb", "fb_sdk_click");
        } else if (this.activity.chargingPopup) {
            MobiOfferService.openOffer(this.activity.getApplicationContext(), "", "charging_popup", "", "fb", "fb_sdk_click");
        } else {
            // Only this boost branch logs an event, with "fb" as its parameter; unlike the
            // ad-click listener, the charging branch here logs nothing.
            EventLogger.logEvent(this.activity.getApplicationContext(), "ad_boost_click_para", "fb");
            MobiOfferService.openOffer(this.activity.getApplicationContext(), "", "boost", "", "fb", "fb_sdk_click");
        }
    }
}
