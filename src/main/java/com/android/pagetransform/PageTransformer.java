/*
 * Contract for an effect applied to a view's pages on scroll.
 */
package com.android.pagetransform;

import com.privodor.galaxy.PagedView;

public interface PageTransformer {
    void transformPage(PagedView pagedView, int scroll);
}
