/*
 * Fades pages by their scroll progress, but only in an AppsCustomizePagedView whose page fade is
 * enabled. For any other view, or with fading off, the loop changes nothing. Alpha is 1 minus the
 * absolute progress.
 */
package com.android.pagetransform;

import android.os.Build;
import android.view.View;

import com.nineoldandroids.view.animation.AnimatorProxy;
import com.privodor.galaxy.AppsCustomizePagedView;
import com.privodor.galaxy.PagedView;

public final class FadeTransformer implements PageTransformer {
    @Override
    public final void transformPage(PagedView pagedView, int scroll) {
        int childCount = pagedView.getChildCount();

        for(int index = 0; index < childCount; ++index) {
            View page;
            if((page = pagedView.getPageAt(index)) != null) {
                float progress = pagedView.getScrollProgress(scroll, page, index);
                if(pagedView instanceof AppsCustomizePagedView && pagedView.isPageFadeEnabled()) {
                    // Progress -0.4 and 0.4 both give alpha 0.6, and a page at progress 0 is fully
                    // opaque.
                    float alpha = 1.0F - Math.abs(progress);
                    // Before API 11, alpha goes through AnimatorProxy when it reports NEEDS_PROXY.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && AnimatorProxy.NEEDS_PROXY) {
                        AnimatorProxy.wrap(page).setAlpha(alpha);
                    } else {
                        page.setAlpha(alpha);
                    }
                }
            }
        }

    }
}
