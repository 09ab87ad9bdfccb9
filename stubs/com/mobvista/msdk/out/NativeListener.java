// Stand-in for the Mobvista SDK's native-ad listener holder.
package com.mobvista.msdk.out;

import java.util.List;

public interface NativeListener {
    interface NativeAdListener {
        void onAdClick(Campaign campaign);

        void onAdFramesLoaded(List<Frame> frames);

        void onAdLoadError(String message);

        void onAdLoaded(List<Campaign> campaigns, int template);

        void onLoggingImpression(int adSourceType);
    }
}
