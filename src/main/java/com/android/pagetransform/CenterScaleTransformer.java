/*
 * Scales pages near the visible area by how far each one sits from its resting position, and keeps
 * the current page at full size. Each call walks all children and changes only scaleX and scaleY.
 */
package com.android.pagetransform;

import android.view.View;

import com.privodor.galaxy.PagedView;

public final class CenterScaleTransformer implements PageTransformer {
    @Override
    public final void transformPage(PagedView pagedView, int scroll) {
        int pageWidth = pagedView.getPageWidth();
        int scrollX = pagedView.getScrollX();
        int currentPage = pagedView.getCurrentPage();
        int index = 0;

        while(index < pagedView.getChildCount()) {
            // With a page width of 1000 and scrollX 1500, the pages starting at 1000 and 2000 pass
            // the test below, and the page starting at 0 does not.
            int pageLeft = index * pageWidth;
            // only pages near the visible area, plus the wrap-around neighbours
            if(pageLeft <= scrollX + pageWidth && pageLeft + pageWidth >= scrollX || scrollX < 0 && index == pagedView.getChildCount() - 1 || scrollX > (pagedView.getChildCount() - 1) * pageWidth && index == 0) {
                View page = pagedView.getPageAt(index);
                float scaleY;
                float scaleX;
                if(index != currentPage) {
                    scaleY = Math.abs(pagedView.getScrollProgress(scroll, page, index));
                    scaleX = 1.0F - scaleY;
                    scaleY = scaleX;
                } else {
                    scaleY = scaleX = 1.0F;
                }

                page.setScaleX(Math.abs(scaleX));
                page.setScaleY(Math.abs(scaleY));
            }

            ++index;
        }
    }
}
