package com.privodor.galaxy;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.privodor.galaxy.compat.ComponentUser;
import com.privodor.galaxy.util.ComponentKey;

import java.util.HashMap;
import java.util.Iterator;

/**
 * App icons, made once per component and user.
 */
public final class IconCache {
    private final Context context;
    private final PackageManager packageManager;
    private final HashMap<ComponentKey, Bitmap> icons = new HashMap<ComponentKey, Bitmap>();
    private Bitmap defaultIcon;

    public IconCache(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
    }

    public synchronized Bitmap getIcon(Intent intent, ComponentUser user) {
        final ComponentName component = intent == null ? null : intent.getComponent();
        return component == null ? getDefaultIcon() : getIcon(component, user);
    }

    public synchronized Bitmap getIcon(ComponentName component, ComponentUser user) {
        final ComponentKey key = new ComponentKey(component, user);
        Bitmap icon = icons.get(key);
        if (icon == null) {
            Drawable drawable;
            try {
                final ActivityInfo info = packageManager.getActivityInfo(component, 0);
                drawable = info.loadIcon(packageManager);
            } catch (PackageManager.NameNotFoundException e) {
                drawable = null;
            }
            icon = drawable == null ? getDefaultIcon() : IconBadgeHelper.createIconBitmap(drawable, context);
            icons.put(key, icon);
        }
        return icon;
    }

    public synchronized Bitmap getDefaultIcon() {
        if (defaultIcon == null) {
            defaultIcon = IconBadgeHelper.createIconBitmap(new ColorDrawable(Color.GRAY), context);
        }
        return defaultIcon;
    }

    /** Forgets the icons of a package, e.g. when it is updated. */
    public synchronized void remove(String packageName) {
        for (Iterator<ComponentKey> it = icons.keySet().iterator(); it.hasNext(); ) {
            if (it.next().componentName.getPackageName().equals(packageName)) {
                it.remove();
            }
        }
    }
}
