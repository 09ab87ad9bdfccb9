/*
 * Forwards a switch's checked-state change for one app row to the static
 * BadgeAppsAdapter.handleBadgeSwitch, along with the adapter and the AppInfo captured when the
 * listener was created.
 */
package com.privodor.galaxy.appbadge;

import android.widget.CompoundButton;

import com.privodor.galaxy.AppInfo;

final class AppBadgeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final BadgeAppsAdapter adapter;
    final AppInfo appInfo;

    AppBadgeSwitchListener(BadgeAppsAdapter adapter, AppInfo appInfo) {
       this.adapter = adapter;
       this.appInfo = appInfo;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
       // The adapter is passed in explicitly because the handler is static, so each listener
       // instance stays tied to the single row's app it was built with.
       BadgeAppsAdapter.handleBadgeSwitch(this.adapter, buttonView, isChecked, this.appInfo);
 }
}
