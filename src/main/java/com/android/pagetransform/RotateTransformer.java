/*
 * Turns each page about its vertical axis by progress times 12.5 degrees, positive for the left
 * variant. The pivot slides across the page as progress changes.
 */
package com.android.pagetransform;

import android.os.Build;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;
import com.privodor.galaxy.PagedView;

public final class RotateTransformer implements PageTransformer {
    private boolean isLeft = false;

    public RotateTransformer(boolean isLeft) {
        this.isLeft = isLeft;
    }

    @Override
    public final void transformPage(PagedView pagedView, int scroll) {
        int childCount = pagedView.getChildCount();

        View page;
        for(int index = 0; index < childCount; ++index) {
            if((page = pagedView.getPageAt(index)) != null) {
                float progress = pagedView.getScrollProgress(scroll, page, index);
                // Progress 0.4 gives 5 degrees on the left variant and -5 on the other.
                float rotation = progress * (this.isLeft?12.5F:-12.5F);
                // The pivot moves linearly with progress: -1 puts it on the left edge, 0 at the
                // centre and 1 on the right edge. A page 1000 wide at progress 0.5 therefore
                // pivots at 750.
                float pivotX = (progress + 1.0F) * page.getMeasuredWidth() * 0.5F;
                float pivotY = page.getMeasuredHeight() * 0.5F;
                // API 11 and later views carry pivot and rotation properties. Older versions go
                // through ViewHelper.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    page.setPivotX(pivotX);
                    page.setPivotY(pivotY);
                    page.setRotationY(rotation);
                } else {
                    ViewHelper.setPivotX(page, pivotX);
                    ViewHelper.setPivotY(page, pivotY);
                    ViewHelper.setRotationY(page, rotation);
                }
            }
        }

    }
}
