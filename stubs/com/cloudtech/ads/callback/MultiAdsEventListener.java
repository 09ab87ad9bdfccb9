// Stand-in for the CloudTech ads SDK's event listener; never called, as no ad ever loads.
package com.cloudtech.ads.callback;

import com.cloudtech.ads.core.CTNative;

public class MultiAdsEventListener {
    public void onAdviewClicked(CTNative ad) {
    }
}
