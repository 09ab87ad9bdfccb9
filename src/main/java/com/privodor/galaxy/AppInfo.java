package com.privodor.galaxy;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

import com.privodor.galaxy.compat.ComponentUser;

/**
 * An app of the drawer.
 */
public class AppInfo extends ItemInfo {
    public ComponentName componentName;
    public Intent intent;
    public Bitmap iconBitmap;

    public AppInfo() {
        itemType = ITEM_TYPE_APPLICATION;
    }

    public AppInfo(AppInfo info) {
        id = info.id;
        itemType = info.itemType;
        container = info.container;
        screenId = info.screenId;
        cellX = info.cellX;
        cellY = info.cellY;
        title = info.title;
        user = info.user;
        componentName = info.componentName;
        intent = info.intent == null ? null : new Intent(info.intent);
        iconBitmap = info.iconBitmap;
    }

    public AppInfo(ComponentName componentName, CharSequence title, ComponentUser user, IconCache iconCache) {
        this();
        this.componentName = componentName;
        this.title = title;
        this.user = user;
        intent = makeLaunchIntent(componentName);
        iconBitmap = iconCache.getIcon(componentName, user);
    }

    public static Intent makeLaunchIntent(ComponentName componentName) {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(componentName)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    @Override
    public Intent getIntent() {
        return intent;
    }
}
