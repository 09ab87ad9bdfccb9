// Stand-in for the Batmobi SDK's native ad: nothing to register, as no ad ever loads.
package com.batmobi;

import android.view.View;

public class BatNativeAd {
    public void registerView(View view, Ad ad) {
    }
}
