/*
 * Squeezes pages horizontally to 1 minus their absolute progress, anchored at one side edge.
 * Height is never scaled.
 */
package com.android.pagetransform;

import android.view.View;

import com.privodor.galaxy.PagedView;

public final class ShrinkTransformer implements PageTransformer {
    @Override
    public final void transformPage(PagedView pagedView, int scroll) {
        int index = 0;
        while(true) {
            if(index >= pagedView.getChildCount()) {
                return;
            }

            View page;
            if((page = pagedView.getPageAt(index)) != null) {
                float progress = pagedView.getScrollProgress(scroll, page, index);
                page.setScaleX(1.0F - Math.abs(progress));
                // Negative progress anchors the page at its left edge, and zero or positive
                // progress at its right edge, both at mid-height.
                page.setPivotX(progress < 0.0F?0:page.getMeasuredWidth());
                page.setPivotY(page.getMeasuredHeight() / 2.0F);
            }

            ++index;
        }
    }
}
