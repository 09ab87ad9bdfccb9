package com.privodor.galaxy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.HashMap;

/**
 * Counts each app's clearable notifications as its unread count and tells the Launcher.
 */
public class BadgeNotificationListener extends NotificationListenerService {

    @Override
    public void onListenerConnected() {
        recount(null);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        recount(sbn.getPackageName());
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        recount(sbn.getPackageName());
    }

    /** Stores the count of one package, or (null) of every package with notifications. */
    void recount(String packageName) {
        final HashMap<String, Integer> counts = new HashMap<String, Integer>();
        if (packageName != null) {
            counts.put(packageName, 0);
        }
        final StatusBarNotification[] active = getActiveNotifications();
        for (StatusBarNotification sbn : active == null ? new StatusBarNotification[0] : active) {
            final String pkg = sbn.getPackageName();
            if (sbn.isClearable() && (packageName == null || packageName.equals(pkg))) {
                counts.put(pkg, (counts.containsKey(pkg) ? counts.get(pkg) : 0) + 1);
            }
        }
        final SharedPreferences prefs = getSharedPreferences(Launcher.UNREAD_PREFS, MODE_PRIVATE);
        for (String pkg : counts.keySet()) {
            final Intent launch = getPackageManager().getLaunchIntentForPackage(pkg);
            if (launch == null || launch.getComponent() == null) {
                continue;
            }
            final String component = launch.getComponent().flattenToString();
            prefs.edit().putInt(component, counts.get(pkg)).commit();
            sendBroadcast(new Intent(Launcher.ACTION_UPDATE_UNREAD).setPackage(getPackageName())
                    .putExtra(Launcher.EXTRA_COMPONENT_NAME, component));
        }
    }
}
