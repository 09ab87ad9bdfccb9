// Stand-in for the charging library's advertising-id reader: no Play services here, so the id is empty.
package com.charging.util;

import android.content.Context;

public final class AdvertisingIdUtil {
    private AdvertisingIdUtil() {
    }

    public static String getAdvertisingId(Context context) {
        return "";
    }
}
