/*
 * Handles launcher broadcasts by action name. Hidden-app changes rewrite folders and workspace
 * items, and a gesture widget event deletes that component's widget ids and rewrites the stored
 * list. Other actions trigger ad loading, an unlock ad dialog, unread observers and counts, the
 * notification listener or removal of hidden apps. Each branch works on the Launcher given at
 * construction and returns after its own action; unknown actions do nothing.
 */
package com.privodor.galaxy;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.charging.manager.ChargingManager;
import com.lib.ch.ChargingVersionService;
import com.privodor.galaxy.ad.AdPreloader;
import com.privodor.galaxy.ad.ChargingPopupAdManager;
import com.privodor.galaxy.ad.ProPopupAdManager;
import com.privodor.galaxy.ad.RecentAdManager;
import com.privodor.galaxy.customwidget.cleaner.MemoryBoostView;
import com.privodor.galaxy.settings.LauncherSettings;
import com.privodor.galaxy.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

final class LauncherActionReceiver extends BroadcastReceiver {
    final Launcher launcher;

    LauncherActionReceiver(final Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // A null intent is ignored. getAction() is then used without a null check, so the action
        // must be set.
        if (intent != null) {
            final String action = intent.getAction();
            if (action.equals("com.privodor.galaxy.ACTION_HIDE_APPS_CHANGE")) {
                // Folder ids and folder contents are parallel lists: the contents at index i
                // belong to the folder whose id is at index i.
                final ArrayList<Integer> folderIds = intent.getIntegerArrayListExtra("extra_hide_apps_change_folder_ids");
                if (folderIds != null && folderIds.size() != 0) {
                    final ArrayList folderContents = intent.getParcelableArrayListExtra("extra_hide_apps_change_folder_contents");
                    for (int i = 0; i < folderIds.size(); ++i) {
                        // Only checks that the contents list is non-empty, so it must hold at
                        // least one entry per folder id.
                        if (folderContents.size() > 0) {
                            final FolderInfo folder = LauncherModel.getFolderById(folderIds.get(i));
                            // Each entry is itself a list of items for that folder.
                            final List list = (List) folderContents.get(i);
                            Launcher.updateFolderContents(folder, list);
                        }
                    }
                }
                final ArrayList recoveredItems = intent.getParcelableArrayListExtra("extra_hide_workspace_recover_items");
                final ArrayList removedItems = intent.getParcelableArrayListExtra("extra_hide_workspace_remove_items");
                // Workspace removal is skipped when no removed list is sent, but applyHiddenItems
                // still gets both lists, either of which may be null.
                if (removedItems != null) {
                    launcher.removeWorkspaceItems(removedItems);
                }
                launcher.applyHiddenItems(recoveredItems, removedItems);
                if (LauncherSettings.isHideAppsRemoveEnabled(launcher)) {
                    // The last branch of this receiver handles this action by calling
                    // removeHiddenApps, when the receiver is registered for it.
                    launcher.sendBroadcast(new Intent("com.privodor.galaxy.ACTION_REMOVE_HIDE_APP"));
                }
                return;
            }
            if (action.equals("com.nlauncher.ACTION_GESTURE_COVER_WIDGET_EVENT")) {
                final ComponentName componentName = intent.getParcelableExtra("extra_widget_componentname");
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(launcher);
                final String stored = prefs.getString("KEY_GESTURE_WIDGET_CN_ID", "");
                final String component = componentName.flattenToString();
                // A quick substring test. The exact per-entry match happens in the loop below.
                if (stored.indexOf(component) >= 0) {
                    final StringBuilder sb = new StringBuilder();
                    // entries are stored as "component:widgetId;" pairs
                    for (final String entry : stored.split(";")) {
                        // Example: stored "a/.W:12;b/.X:7;" with component "a/.W" deletes widget
                        // id 12 and saves "b/.X:7;". Entries that do not split into exactly two
                        // parts are dropped from the rebuilt string.
                        final String[] parts = entry.split(":");
                        if (parts.length == 2) {
                            if (!parts[0].equals(component)) {
                                sb.append(entry).append(";");
                            } else {
                                final int widgetId = Integer.parseInt(parts[1]);
                                launcher.getAppWidgetHost().deleteAppWidgetId(widgetId);
                                // Boxed so the id is removed as a value; on a List, a plain int
                                // would select remove(int index).
                                launcher.gestureWidgetIds.remove(Integer.valueOf(widgetId));
                            }
                        }
                    }
                    // commit() writes synchronously before onReceive returns.
                    prefs.edit().putString("KEY_GESTURE_WIDGET_CN_ID", sb.toString()).commit();
                }
            } else {
                // Ad actions are named from the launcher's package name, so they only match
                // broadcasts built the same way.
                if (action.equals(launcher.getPackageName() + ".UPDATE_DESKTOP_DRAWER_AD.ACTION")) {
                    final Context applicationContext = launcher.getApplicationContext();
                    // Ad-free installs skip every ad manager.
                    if (!AppUtils.isAdFree(applicationContext)) {
                        ChargingManager.getInstance(applicationContext).loadAd();
                        ChargingPopupAdManager.getInstance(applicationContext).getAdsManager();
                        ProPopupAdManager.getInstance(applicationContext).getAdsManager();
                        RecentAdManager.getInstance(applicationContext).getAdsManager();
                        AdPreloader.getInstance(applicationContext).preload(applicationContext);
                    }
                    return;
                }
                if (action.equals(launcher.getPackageName() + ".SHOW_UNLOCK_SCREEN_AD_DIALOG.ACTION")) {
                    // No dialog is shown while suppressed, nor when the launcher's own ad dialog
                    // is off and the charging locker is on.
                    if (launcher.isAdDialogSuppressed() || (!launcher.adDialogEnabled && ChargingVersionService.isChargingLockerEnabled(context))) {
                        return;
                    }
                    MemoryBoostView.showAdIfNeeded(launcher);
                    return;
                } else {
                    if (action.equals("com.privodor.galaxy.action_register_content_observer")) {
                        launcher.registerContentObservers();
                        // Counts are refreshed right after the observers are registered.
                        launcher.updateUnreadCounts();
                        return;
                    }
                    if (action.equals("com.privodor.galaxy.action_register_notification_listener")) {
                        launcher.registerNotificationListener();
                        return;
                    }
                    // TextUtils.equals tolerates null on either side.
                    if (TextUtils.equals(Launcher.ACTION_UPDATE_UNREAD, action)) {
                        launcher.updateUnread(intent.getStringExtra(Launcher.EXTRA_COMPONENT_NAME));
                        return;
                    } else if (TextUtils.equals("com.privodor.galaxy.ACTION_REMOVE_HIDE_APP", action)) {
                        launcher.removeHiddenApps(false, false);
                        return;
                    }
                }
            }
        }
    }
}
