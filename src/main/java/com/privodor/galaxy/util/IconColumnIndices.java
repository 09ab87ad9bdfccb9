/*
 * Loads a shortcut's icon bitmap from a launcher database row. The constructor looks up the four
 * icon columns once and throws if any is missing, so loadIcon can reuse the indices for every row
 * of the same cursor. Type 0 rows resolve a named resource, with an optional swap to an S8 name,
 * then fall back to a theme-dependent all-apps drawable or the icon column. Type 1 rows use the
 * icon column and mark the shortcut as custom, and other types give null.
 */
package com.privodor.galaxy.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.TextUtils;

import com.privodor.galaxy.IconBadgeHelper;
import com.privodor.galaxy.LauncherApplication;
import com.privodor.galaxy.R;
import com.privodor.galaxy.ShortcutInfo;
import com.privodor.galaxy.settings.LauncherSettings;

public final class IconColumnIndices {
    public final int iconIndex;
    public final int packageIndex;
    public final int resourceIndex;
    public final int typeIndex;
    /**
     * These arrays are parallel: the legacy name at index i is replaced by the S8 name at the same
     * index, so both must keep the same length and order.
     */
    private String[] legacyIconNames = {"launcher_setting", "ic_theme", "hideapp"};
    private String[] s8IconNames = {"s8_launcher_setting", "s8_ic_theme", "s8_hideapp"};

    public IconColumnIndices(Cursor c) {
        typeIndex = c.getColumnIndexOrThrow("iconType");
        iconIndex = c.getColumnIndexOrThrow("icon");
        packageIndex = c.getColumnIndexOrThrow("iconPackage");
        resourceIndex = c.getColumnIndexOrThrow("iconResource");
    }

    public final Bitmap loadIcon(Cursor c, ShortcutInfo info, Context context, boolean useS8Icons, Intent intent) {
        Bitmap icon = null;
        int iconType = c.getInt(this.typeIndex);
        switch (iconType) {
            case 0:
                String packageName = c.getString(this.packageIndex);
                String resourceName = c.getString(this.resourceIndex);
                // The resource is tried when either name is non-empty. iconResource is set on the
                // shortcut even if no bitmap comes back.
                if (!TextUtils.isEmpty(packageName) || !TextUtils.isEmpty(resourceName)) {
                    // Only the first match in array order is replaced; for example, a name ending
                    // in "hideapp" becomes one ending in "s8_hideapp".
                    if (useS8Icons && resourceName != null) {
                        // Swap the first matching built-in icon name for its S8 variant
                        for (int i = 0; i < this.legacyIconNames.length; i++) {
                            if (resourceName.contains(this.legacyIconNames[i])) {
                                resourceName = resourceName.replace(this.legacyIconNames[i], this.s8IconNames[i]);
                                break;
                            }
                        }
                    }
                    info.iconResource = new Intent.ShortcutIconResource();
                    info.iconResource.packageName = packageName;
                    info.iconResource.resourceName = resourceName;
                    icon = IconBadgeHelper.createIconBitmapFromResource(packageName, resourceName, context);
                }
                // With no resource bitmap, an intent whose data host is launcher_all_apps gets the
                // all-apps drawable for the current theme package; any other data URI falls back
                // to the icon column.
                if (icon == null && intent != null && intent.getData() != null) {
                    Uri data = intent.getData();
                    Drawable drawable;
                    if (data.getHost() != null && TextUtils.equals("launcher_all_apps", data.getHost())) {
                        String themePackage = LauncherSettings.getThemePackageName(context);
                        // The two base packages map to all_apps_default_s7 and the two s8 packages
                        // to all_apps_default_s8; any other theme gets all_apps_default_note5.
                        if (themePackage.equals("com.privodor.galaxy") || themePackage.equals("com.privodor.galaxy_unity")) {
                            drawable = context.getResources().getDrawable(R.drawable.all_apps_default_s7);
                        } else if (themePackage.equals("com.privodor.galaxy.s8") || themePackage.equals("com.privodor.galaxy.s8_unity")) {
                            drawable = context.getResources().getDrawable(R.drawable.all_apps_default_s8);
                        } else {
                            drawable = context.getResources().getDrawable(R.drawable.all_apps_default_note5);
                        }
                        // A state-list drawable contributes its current state's drawable. Any
                        // other drawable is read as a BitmapDrawable and is used only if it holds
                        // a bitmap.
                        if (drawable instanceof StateListDrawable) {
                            if (((StateListDrawable) drawable).getCurrent() != null) {
                                icon = IconBadgeHelper.createIconBitmap(((StateListDrawable) drawable).getCurrent(), LauncherApplication.getContext());
                            }
                        } else if (((BitmapDrawable) drawable).getBitmap() != null) {
                            icon = IconBadgeHelper.createIconBitmap(drawable, LauncherApplication.getContext());
                        }
                    } else {
                        icon = IconBadgeHelper.createIconBitmapFromCursor(c, this.iconIndex, context);
                    }
                } else if (icon == null) {
                    icon = IconBadgeHelper.createIconBitmapFromCursor(c, this.iconIndex, context);
                }
                break;
            case 1:
                icon = IconBadgeHelper.createIconBitmapFromCursor(c, this.iconIndex, context);
                // customIcon is true only when the icon column produced a bitmap.
                info.customIcon = icon != null;
                break;
            default:
                // Unknown types return null and leave info unchanged.
                icon = null;
                break;
        }
        return icon;
    }
}
