/*
 * Describes a desktop icon that launches an intent, either a plain shortcut or an app copied from
 * the drawer, and supplies its bitmap on demand. getIcon keeps whatever setIcon or the copying
 * constructor stored and asks the IconCache only when no bitmap is held yet.
 */
package com.privodor.galaxy;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * A desktop icon that starts an intent.
 */
public class ShortcutInfo extends ItemInfo {
    public Intent intent;
    public Intent.ShortcutIconResource iconResource;
    /** Whether the icon comes from the table rather than from the app. */
    public boolean customIcon;
    Bitmap icon;

    public ShortcutInfo() {
        itemType = ITEM_TYPE_SHORTCUT;
    }

    /** A desktop icon for an app of the drawer. */
    public ShortcutInfo(AppInfo app) {
        itemType = ITEM_TYPE_APPLICATION;
        title = app.title;
        // The Intent copy constructor is used so that later changes to this shortcut's intent
        // leave the drawer app's intent untouched.
        intent = new Intent(app.intent);
        user = app.user;
        icon = app.iconBitmap;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    /** The item's own icon, or the app's icon from the cache. */
    public Bitmap getIcon(IconCache iconCache) {
        // The cache result is stored, so later calls skip the lookup; if the cache returns null,
        // the next call asks again.
        if (icon == null) {
            icon = iconCache.getIcon(intent, user);
        }
        return icon;
    }
}
