/*
 * Twists each page about its vertical axis by progress times 12.5 degrees. It also shifts the page
 * sideways by the horizontal displacement of its corner under that rotation, as computed by the
 * factory's camera helper. In a Workspace, the first child is left alone.
 */
package com.android.pagetransform;

import android.os.Build;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;
import com.privodor.galaxy.PagedView;
import com.privodor.galaxy.Workspace;

public final class TwistTransformer implements PageTransformer {
    @Override
    public final void transformPage(PagedView pagedView, int scroll) {
        TransformerFactory.getInstance();
        int index = 0;
        if(pagedView instanceof Workspace) {
            index = 1;
        }

        int childCount = pagedView.getChildCount();

        while(index < childCount) {
            View page;
            if((page = pagedView.getPageAt(index)) != null) {
                float rotation = pagedView.getScrollProgress(scroll, page, index) * 12.5F;
                // This uses the laid-out width and height instead of the measured sizes, and the
                // offset is computed before the rotation is applied.
                float translationX = TransformerFactory.getInstance().getCameraOffset(rotation, page.getWidth(), page.getHeight());
                PagedView.prepareTransition();
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    page.setTranslationX(translationX);
                    page.setRotationY(rotation);
                } else {
                    ViewHelper.setTranslationX(page, translationX);
                    ViewHelper.setRotationY(page, rotation);
                }
            }

            ++index;
        }
    }
}
