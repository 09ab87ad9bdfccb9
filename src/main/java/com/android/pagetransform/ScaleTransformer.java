package com.android.pagetransform;

import android.view.View;

import com.privodor.galaxy.PagedView;

public final class ScaleTransformer implements PageTransformer {
    @Override
    public final void transformPage(PagedView pagedView, int scroll) {
        int childCount = pagedView.getChildCount();

        for(int index = 0; index < childCount; ++index) {
            View page;
            if((page = pagedView.getPageAt(index)) != null) {
                float progress = pagedView.getScrollProgress(scroll, page, index);
                // Both axes scale by 1 - |progress| toward the edge the page shares with the page
                // in view, so the two stay joined. For example, progress -0.25 gives 0.75 about
                // the left edge.
                float scale = 1.0F - Math.min(1.0F, Math.abs(progress));
                page.setPivotX(progress < 0.0F?0:page.getMeasuredWidth());
                page.setPivotY(page.getMeasuredHeight() * 0.5F);
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        }

    }
}
