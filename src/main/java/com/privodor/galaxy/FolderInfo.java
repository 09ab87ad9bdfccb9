package com.privodor.galaxy;

import java.util.ArrayList;

/**
 * A folder of desktop icons.
 */
public class FolderInfo extends ItemInfo {
    public final ArrayList<ShortcutInfo> contents = new ArrayList<ShortcutInfo>();

    public FolderInfo() {
        itemType = ITEM_TYPE_FOLDER;
    }
}
