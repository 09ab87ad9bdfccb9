/*
 * Relays a switch toggle to BadgeAppsAdapter.handleBadgeSwitch with the adapter and the one
 * AppInfo this listener was bound to at construction.
 */
package com.privodor.galaxy.appbadge;

import android.widget.CompoundButton;

import com.privodor.galaxy.AppInfo;

final class BadgeSwitchListener implements CompoundButton.OnCheckedChangeListener {
   final BadgeAppsAdapter adapter;
   final AppInfo appInfo;

   BadgeSwitchListener(BadgeAppsAdapter adapter, AppInfo appInfo) {
      this.adapter = adapter;
      this.appInfo = appInfo;
   }

   @Override
   public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      BadgeAppsAdapter.handleBadgeSwitch(adapter, buttonView, isChecked, appInfo);
   }
}
