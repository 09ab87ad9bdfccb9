package com.privodor.galaxy.util;

import android.content.ComponentName;
import android.text.TextUtils;

/**
 * Splits the component strings the launcher stores.
 */
public final class ComponentNameUtils {
    private ComponentNameUtils() {
    }

    /** "package/class" (class may start with ".") into {package, full class name}; {} when malformed. */
    public static String[] split(String component) {
        final ComponentName cn = component == null ? null : ComponentName.unflattenFromString(component);
        if (cn == null) {
            return new String[0];
        }
        return new String[]{cn.getPackageName(), cn.getClassName()};
    }

    /** A stored gesture app "package/class/label" into {package, class, label}; null when empty. */
    public static String[] splitComponent(String component) {
        if (TextUtils.isEmpty(component)) {
            return null;
        }
        return component.split("/", 3);
    }
}
