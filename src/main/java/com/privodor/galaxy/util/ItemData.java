package com.privodor.galaxy.util;

import android.graphics.Bitmap;

/**
 * Fresh title and icon of a bound item, found by the loader when its table row was out of date.
 */
public final class ItemData {
    public final long id;
    public final CharSequence title;
    public final Bitmap icon;

    public ItemData(long id, CharSequence title, Bitmap icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }
}
