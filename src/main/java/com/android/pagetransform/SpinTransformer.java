/*
 * Spins each page in the screen plane by 180 degrees times its progress, so progress 1 leaves a
 * page upside down. When the view is taller than it is wide, pages are also shifted sideways
 * against progress by half the difference between height and width.
 */
package com.android.pagetransform;

import android.os.Build;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.animation.AnimatorProxy;
import com.privodor.galaxy.PagedView;

public final class SpinTransformer implements PageTransformer {
    @Override
    public final void transformPage(PagedView pagedView, int scroll) {
        int childCount = pagedView.getChildCount();

        int index = 0;
        while(index < childCount) {
            View page;
            if((page = pagedView.getPageAt(index)) != null) {
                float progress = pagedView.getScrollProgress(scroll, page, index);
                float rotation = 180.0F * progress;
                // Before API 11, rotation goes through AnimatorProxy when it reports NEEDS_PROXY,
                // and straight to the view otherwise.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    page.setRotation(rotation);
                } else if(AnimatorProxy.NEEDS_PROXY) {
                    AnimatorProxy.wrap(page).setRotation(rotation);
                } else {
                    page.setRotation(rotation);
                }

                if(pagedView.getMeasuredHeight() > pagedView.getMeasuredWidth()) {
                    // For a view 900 wide and 1600 tall the factor is 350, so progress 0.5 shifts
                    // the page by -175. In landscape or square views, no translation is set here.
                    float translationX = -progress * ((pagedView.getMeasuredHeight() - pagedView.getMeasuredWidth()) / 2.0F);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        page.setTranslationX(translationX);
                    } else {
                        // Before API 11, the shift goes through ViewHelper.
                        ViewHelper.setTranslationX(page, translationX);
                    }
                }
            }

            ++index;
        }

    }
}
