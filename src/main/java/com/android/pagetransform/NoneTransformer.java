/*
 * Leaves every page untouched, so choosing it applies no scroll effect.
 */
package com.android.pagetransform;

import com.privodor.galaxy.PagedView;

public final class NoneTransformer implements PageTransformer {
    @Override
    public final void transformPage(PagedView pagedView, int scroll) {
    }
}
