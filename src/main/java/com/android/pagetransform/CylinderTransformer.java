/*
 * Swings each page around a pivot far above or below it, so pages move along an arc as they
 * scroll. The rotation is progress times 12.5 degrees, positive for the left variant. Each page is
 * also shifted by progress times its measured width. In a Workspace, the child at index 0 is left
 * untouched.
 */
package com.android.pagetransform;

import android.os.Build;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.animation.AnimatorProxy;
import com.privodor.galaxy.PagedView;
import com.privodor.galaxy.Workspace;

public final class CylinderTransformer implements PageTransformer {
    private boolean isLeft = false;

    public CylinderTransformer(boolean isLeft) {
        this.isLeft = isLeft;
    }

    @Override
    public final void transformPage(PagedView pagedView, int scroll) {
        int childCount = pagedView.getChildCount();
        TransformerFactory.getInstance();
        int index = 0;
        if(pagedView instanceof Workspace) {
            index = 1;
        }

        while(index < childCount) {
            View page;
            if((page = pagedView.getPageAt(index)) != null) {
                float progress = pagedView.getScrollProgress(scroll, page, index);
                float rotation = this.isLeft?12.5F:-12.5F;
                // Progress 0.4 on the left variant gives 5 degrees, and on the other variant -5.
                rotation *= progress;
                PagedView.prepareTransition();
                float translationX = progress * page.getMeasuredWidth();
                float halfWidth = page.getMeasuredWidth() * 0.5F;
                // distance from the page to the rotation centre of the cylinder
                float radius = halfWidth / (float)Math.tan(Math.toRadians(6.25));
                float pivotX = page.getMeasuredWidth() * 0.5F;
                // The pivot sits one radius above the top edge for the left variant and one radius
                // below the bottom edge otherwise. The tangent of 6.25 degrees is about 0.1095, so
                // a page 1000 wide gets a radius near 4565.
                float pivotY = -radius;
                if(!this.isLeft) {
                    pivotY = page.getMeasuredHeight() + radius;
                }

                // API 11 and later set the properties directly. Older versions go through
                // ViewHelper, and the in-plane rotation through AnimatorProxy.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    page.setPivotX(pivotX);
                    page.setPivotY(pivotY);
                    page.setRotation(rotation);
                    page.setTranslationX(translationX);
                } else {
                    ViewHelper.setPivotX(page, pivotX);
                    ViewHelper.setPivotY(page, pivotY);
                    AnimatorProxy.wrap(page).setRotation(rotation);
                    ViewHelper.setTranslationX(page, translationX);
                }
            }

            ++index;
        }

    }
}
