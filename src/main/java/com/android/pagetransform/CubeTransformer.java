/*
 * Rotates each non-null page about its vertical axis by progress times 90 degrees, positive for
 * the left variant and negative otherwise. The hinge is the page's left edge when progress is
 * negative and its right edge otherwise.
 */
package com.android.pagetransform;

import android.view.View;

import com.privodor.galaxy.PagedView;

public final class CubeTransformer implements PageTransformer {
    private boolean isLeft = false;

    public CubeTransformer(boolean isLeft) {
        this.isLeft = isLeft;
    }

    @Override
    public final void transformPage(PagedView pagedView, int scroll) {
        int childCount = pagedView.getChildCount();

        View page;
        for(int index = 0; index < childCount; ++index) {
            if((page = pagedView.getPageAt(index)) != null) {
                float progress = pagedView.getScrollProgress(scroll, page, index);
                float rotation = progress * (this.isLeft?90.0F:-90.0F);
                if(this.isLeft) {
                    // Only the left variant sets the camera distance, as the view's scale times
                    // the factory's configured distance. The other variant keeps whatever distance
                    // the page already has.
                    page.setCameraDistance(pagedView.getCameraDistanceScale() * TransformerFactory.getInstance().getCameraDistance());
                }

                page.setPivotX(progress < 0.0F?0:page.getMeasuredWidth());
                page.setPivotY(page.getMeasuredHeight() * 0.5F);
                page.setRotationY(rotation);
            }
        }

    }
}
