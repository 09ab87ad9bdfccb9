/*
 * When the notification listener is enabled, opens SetMoreAppsShowBadgeActivity with the adapter's
 * app list. Otherwise it opens the system notification-listener settings and shows a guide overlay
 * on top of them.
 */
package com.privodor.galaxy.appbadge;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.privodor.galaxy.settings.LauncherSettings;

final class NotificationAccessClickListener implements View.OnClickListener {
   final BadgeAppsAdapter adapter;

   NotificationAccessClickListener(BadgeAppsAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public final void onClick(View view) {
      if(LauncherSettings.isNotificationListenerEnabled(this.adapter.context)) {
         SetMoreAppsShowBadgeActivity.start(this.adapter.context, this.adapter.apps);
      } else {
         // The adapter's context must be an Activity; any other Context throws ClassCastException
         // here, outside the try.
         Activity activity = (Activity)this.adapter.context;

            try {
               Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               activity.startActivityForResult(intent, 1234);
            } catch (Exception e) {
               // A failure to launch settings is only logged, and the guide below is still shown.
               e.printStackTrace();
            }

         // fallbackNotifier is used first; if both it and helper are null, no guide is shown.
         if(this.adapter.fallbackNotifier != null) {
            this.adapter.fallbackNotifier.show();
         } else if(this.adapter.helper != null) {
            this.adapter.helper.show();
         }
      }
   }
}
