package com.privodor.galaxy;

import android.content.Intent;

import com.privodor.galaxy.compat.ComponentUser;

/**
 * One home-screen item: a row of the favorites table, or an app of the drawer.
 */
public class ItemInfo {
    public static final int ITEM_TYPE_APPLICATION = 0;
    public static final int ITEM_TYPE_SHORTCUT = 1;
    public static final int ITEM_TYPE_FOLDER = 2;
    public static final int ITEM_TYPE_CUSTOM_WIDGET = 5;
    /** The container of items on the desktop pages. */
    public static final long CONTAINER_DESKTOP = -100;

    public long id = -1;
    public int itemType;
    public long container = CONTAINER_DESKTOP;
    public long screenId;
    public int cellX;
    public int cellY;
    public CharSequence title;
    public ComponentUser user = ComponentUser.myUser();

    public Intent getIntent() {
        return null;
    }
}
