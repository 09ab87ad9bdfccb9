/*
 * Holds one native ad as an AppInfo so it can be shown like an app icon, with a separate field for
 * each ad SDK's object. As a Picasso Target it receives the icon bitmap and pushes it into the
 * PagedViewIcon attached last. That view is held weakly, so it can still be collected.
 */
package com.privodor.galaxy.ad;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.batmobi.Ad;
import com.cloudtech.ads.core.CTAdvanceNative;
import com.facebook.ads.NativeAd;
import com.mobvista.msdk.out.Campaign;
import com.privodor.galaxy.AppInfo;
import com.privodor.galaxy.PagedViewIcon;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;

/**
 * 广告信息对象
 */
public final class NativeAdItem extends AppInfo implements Target {
    public String adChoicesUrl;
    public String actionText;
    public int adStyle;
    public String subtitle;
    public String extraInfo;
    public String sourceTag;
    public String imageUrl;
    public Ad batmobiAd;
    public CTAdvanceNative cloudAd;
    public Campaign mobvistaCampaign;
    public NativeAd nativeAd;
    private WeakReference<PagedViewIcon> iconRef;

    public NativeAdItem() {
        this.extraInfo = "";
        this.sourceTag = "";
    }

    public NativeAdItem(AppInfo appInfo) {
        super(appInfo);
        this.extraInfo = "";
        this.sourceTag = "";
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // The bitmap is stored even when no view is attached, so a later bind can use it; an
        // attached view is refreshed immediately.
        this.iconBitmap = bitmap;
        if (iconRef != null && iconRef.get() != null) {
            iconRef.get().applyFromAppInfo(this, null);
        }
    }

    @Override
    public final void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    public final void setPagedViewIcon(PagedViewIcon pagedViewIcon) {
        if (pagedViewIcon != null) {
            // Null only clears the referent and leaves the field non-null, so onBitmapLoaded then
            // sees get() return null and skips the refresh.
            iconRef = new WeakReference<PagedViewIcon>(pagedViewIcon);
        } else if (iconRef != null) {
            iconRef.clear();
        }
    }
}
