/*
 * Scales each page near the visible area to 1 minus its absolute progress. It uses the same
 * nearness test as the centre-scale effect but gives the current page no exemption.
 */
package com.android.pagetransform;

import android.view.View;

import com.privodor.galaxy.PagedView;

public final class NeighborScaleTransformer implements PageTransformer {
    @Override
    public final void transformPage(PagedView pagedView, int scroll) {
        int pageWidth = pagedView.getPageWidth();
        int scrollX = pagedView.getScrollX();
        int index = 0;
        while(index < pagedView.getChildCount()) {
            int pageLeft;
            // only pages near the visible area, plus the wrap-around neighbours
            if(((pageLeft = index * pageWidth) <= scrollX + pageWidth && pageLeft + pageWidth >= scrollX || scrollX < 0 && index == pagedView.getChildCount() - 1 || scrollX > (pagedView.getChildCount() - 1) * pageWidth && index == 0)) {
                View page = pagedView.getPageAt(index);
                float progress = Math.abs(pagedView.getScrollProgress(scroll, page, index));
                // Progress 0.4 gives scale 0.6. The outer abs turns an overshoot such as 1.5 into
                // 0.5 instead of a negative, mirrored scale.
                page.setScaleX(Math.abs(1.0F - progress));
                page.setScaleY(Math.abs(1.0F - progress));
            }

            ++index;
        }

    }
}
