// Stand-in for the Mobvista SDK's native-ad loader: no ad network here, so every load reports an
// error to the listener on the main looper and no campaign is ever handed out.
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MvNativeHandler {
    private NativeListener.NativeAdListener listener;

    public MvNativeHandler(Context context, String unitId) {
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdLoadError("no ad network");
        });
    }
}
