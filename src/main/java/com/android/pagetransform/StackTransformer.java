package com.android.pagetransform;

import android.view.View;

import com.privodor.galaxy.PagedView;

public final class StackTransformer implements PageTransformer {
    @Override
    public final void transformPage(PagedView pagedView, int scroll) {
        int childCount = pagedView.getChildCount();

        for(int index = 0; index < childCount; ++index) {
            View page;
            if((page = pagedView.getPageAt(index)) != null) {
                float progress = pagedView.getScrollProgress(scroll, page, index);
                // Pages to the right (negative progress) slide in as usual. A page leaving to the left
                // is held under the view by shifting it back, while it shrinks to 75% and fades out;
                // being drawn before its right neighbour, it stays beneath it. For example, width 400
                // and progress 0.5 give 200, scale 0.875 and alpha 0.5.
                float held = Math.max(0.0F, progress);
                float scale = 1.0F - 0.25F * held;
                page.setPivotX(page.getMeasuredWidth() * 0.5F);
                page.setPivotY(page.getMeasuredHeight() * 0.5F);
                page.setTranslationX(page.getMeasuredWidth() * held);
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(1.0F - held);
            }
        }

    }
}
