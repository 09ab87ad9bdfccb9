// Stand-in for the charging library's offer opener: there is no offer server, so it only logs.
package com.charging.model;

import android.content.Context;
import android.util.Log;

public final class MobiOfferService {
    private MobiOfferService() {
    }

    public static void openOffer(Context context, String offerId, String placement, String url,
            String source, String event) {
        Log.d("MobiOfferService", "openOffer " + placement + " " + source + " " + event);
    }
}
