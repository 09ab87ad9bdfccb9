// Stand-in for the Facebook Audience Network SDK's NativeAd. No ad ever loads, so no instance carries content.
package com.facebook.ads;

import android.view.View;

import java.util.EnumSet;

public class NativeAd implements Ad {
    public enum MediaCacheFlag {
        ;

        public static final EnumSet<MediaCacheFlag> ALL = EnumSet.allOf(MediaCacheFlag.class);
    }

    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public Image getAdIcon() {
        return new Image(null);
    }

    public Image getAdCoverImage() {
        return new Image(null);
    }

    public String getAdTitle() {
        return "";
    }

    public String getAdBody() {
        return "";
    }

    public String getAdCallToAction() {
        return "";
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Does nothing here; the SDK's version attaches click and impression tracking to the view.
     */
    public void registerViewForInteraction(View view) {
    }
}
