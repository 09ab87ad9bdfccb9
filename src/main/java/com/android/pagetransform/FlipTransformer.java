/*
 * Flips each page about its vertical centre line as it scrolls, rotating it by progress times -180
 * degrees. Pages within half a page of rest stay in place and are made visible. All other pages
 * are moved 30 widths to the left.
 */
package com.android.pagetransform;

import android.view.View;

import com.privodor.galaxy.PagedView;
import com.privodor.galaxy.Workspace;

public final class FlipTransformer implements PageTransformer {
    @Override
    public final void transformPage(PagedView pagedView, int scroll) {
        TransformerFactory.getInstance();
        // the workspace's first child is skipped
        int index = 0;
        if(pagedView instanceof Workspace) {
            index = 1;
        }

        int childCount = pagedView.getChildCount();

        while(index < childCount) {
            View page;
            if((page = pagedView.getPageAt(index)) != null) {
                float progress = pagedView.getScrollProgress(scroll, page, index);
                // The camera distance is the view's scale times the factory's resource-configured
                // distance, and it is applied on every call.
                page.setCameraDistance(pagedView.getCameraDistanceScale() * TransformerFactory.getInstance().getCameraDistance());
                page.setPivotX(page.getMeasuredWidth() * 0.5F);
                page.setPivotY(page.getMeasuredHeight() * 0.5F);
                // Progress 0.25 gives -45 degrees. At the 0.5 limit below, the page stands edge-on
                // at -90 degrees.
                page.setRotationY(progress * -180.0F);
                // Within half a page, the page is shifted by width * progress and forced visible.
                if(progress >= -0.5F && progress <= 0.5F) {
                    page.setTranslationX(page.getMeasuredWidth() * progress);
                    if(page.getVisibility() != View.VISIBLE) {
                        page.setVisibility(View.VISIBLE);
                    }
                } else {
                    // pages turned past halfway are moved far off screen
                    page.setTranslationX(page.getMeasuredWidth() * -30.0F);
                }
            }

            ++index;
        }
    }
}
