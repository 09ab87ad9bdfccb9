/*
 * Scales pages with their scroll progress, using the same scale on both axes. The zoom-in variant
 * shrinks a page to 1 minus 0.2 times its absolute progress. The zoom-out variant grows it to 1
 * plus 0.1 times that, and also slides it against the scroll direction.
 */
package com.android.pagetransform;

import android.os.Build;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.animation.AnimatorProxy;
import com.privodor.galaxy.PagedView;

public final class ZoomInOutTransformer implements PageTransformer {
    private boolean isZoomIn = false;

    public ZoomInOutTransformer(boolean isZoomIn) {
        this.isZoomIn = isZoomIn;
    }

    @Override
    public final void transformPage(PagedView pagedView, int scroll) {
        int childCount = pagedView.getChildCount();

        for(int index = 0; index < childCount; ++index) {
            View page;
            if((page = pagedView.getPageAt(index)) != null) {
                float progress = pagedView.getScrollProgress(scroll, page, index);
                float scale = this.isZoomIn?-0.2F:0.1F;
                // Progress 0.5 gives 0.9 for zoom-in and 1.05 for zoom-out, and at progress 0 both
                // leave the page at full size.
                scale = scale * Math.abs(progress) + 1.0F;
                if(!this.isZoomIn) {
                    PagedView.prepareTransition();
                    // A page 1000 wide at progress 0.5 moves by -50. The zoom-in variant never
                    // sets translation here, so any earlier translation stays.
                    float translationX = -progress * (page.getMeasuredWidth() * 0.1F);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        page.setTranslationX(translationX);
                    } else {
                        // Before API 11, the shift goes through ViewHelper.
                        ViewHelper.setTranslationX(page, translationX);
                    }
                }

                // Before API 11, each axis checks AnimatorProxy.NEEDS_PROXY separately before
                // choosing the proxy or the view.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                } else {
                    if(AnimatorProxy.NEEDS_PROXY) {
                        AnimatorProxy.wrap(page).setScaleX(scale);
                    } else {
                        page.setScaleX(scale);
                    }

                    if(AnimatorProxy.NEEDS_PROXY) {
                        AnimatorProxy.wrap(page).setScaleY(scale);
                    } else {
                        page.setScaleY(scale);
                    }
                }
            }
        }

    }
}
