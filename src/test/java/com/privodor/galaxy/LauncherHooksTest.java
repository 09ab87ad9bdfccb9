/*
 * Drives the real Launcher activity under Robolectric and checks how it reacts to its broadcasts,
 * unread badges, a theme change, screen-off, the add-app menu flow, widget removal and the
 * remove-ads menu. Each test seeds apps and preferences through LauncherTestSupport and starts the
 * Launcher. It then sends an intent or calls a hook and lets the worker and main loopers settle
 * before asserting on bound items, drawer pages, rows of the favorites table and stored
 * preferences. The helpers desktopItem, inDrawer and desktopIcon locate an app's desktop shortcut,
 * its drawer entry and its drawn icon by component name. Native graphics mode is used because the
 * badge and theme checks read real pixels from drawn bitmaps.
 */
package com.privodor.galaxy;

import static com.privodor.galaxy.LauncherTestSupport.addApp;
import static com.privodor.galaxy.LauncherTestSupport.app;
import static com.privodor.galaxy.LauncherTestSupport.build;
import static com.privodor.galaxy.LauncherTestSupport.rows;
import static com.privodor.galaxy.LauncherTestSupport.runFor;
import static com.privodor.galaxy.LauncherTestSupport.sendBroadcast;
import static com.privodor.galaxy.LauncherTestSupport.settle;
import static com.privodor.galaxy.LauncherTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Telephony;
import android.view.View;

import com.privodor.galaxy.setting.pref.SettingsActivity;
import com.privodor.galaxy.settings.LauncherSettings;
import com.privodor.galaxy.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** The Launcher's broadcasts, badges and remaining hooks, each from the Launcher's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherHooksTest {

    /**
     * Returns the first bound ShortcutInfo whose intent targets cn, or null when none is bound;
     * the hide and remove checks rely on that null.
     */
    private static ShortcutInfo desktopItem(Launcher launcher, ComponentName cn) {
        for (ItemInfo info : launcher.boundItems.values()) {
            if (info instanceof ShortcutInfo && cn.equals(((ShortcutInfo) info).intent.getComponent())) {
                return (ShortcutInfo) info;
            }
        }
        return null;
    }

    private static boolean inDrawer(Launcher launcher, ComponentName cn) {
        for (int i = 0; i < launcher.appsCustomize.getPageCount(); i++) {
            final CellLayout page = (CellLayout) launcher.appsCustomize.getPageAt(i);
            for (int j = 0; j < page.getChildCount(); j++) {
                // Every drawer cell's tag is cast to AppInfo, so a cell tagged with anything else
                // would throw here rather than be skipped.
                if (cn.equals(((AppInfo) page.getChildAt(j).getTag()).componentName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The desktop icon as drawn (its drawable has intrinsic bounds). */
    private static Bitmap desktopIcon(Launcher launcher, ComponentName cn) {
        final BubbleTextView view = (BubbleTextView) launcher.workspace.getViewForItem(desktopItem(launcher, cn));
        // Index 1 of the compound drawables is the top one, the icon drawn above the label.
        final Drawable icon = view.getCompoundDrawables()[1];
        // The bitmap takes the drawable's intrinsic size, so its width is the size the launcher
        // drew at: iconSize by default, iconSize / 2 at a desktop scale of 0.5.
        final Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void actionReceiverHandlesHiddenAppsGestureWidgetsAndAdBroadcasts() {
        final ComponentName a = addApp("com.example.a", "A");
        final ComponentName b = addApp("com.example.b", "B");
        final ComponentName c = addApp("com.example.c", "C");
        // Two entries of the form component:id, each ended by ';'; the Launcher is expected to
        // read ids 7 and 8 from them into gestureWidgetIds.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("KEY_GESTURE_WIDGET_CN_ID", "com.w/com.w.W:7;com.x/com.x.X:8;").commit();
        LauncherSettings.getPrefs(app()).edit().putString("pref_hidden_apps", b.flattenToString() + ";").commit();
        // One full lifecycle is run and torn down first, so the folder inserted next is only seen
        // by the following start.
        build().pause().stop().destroy();
        // a folder, for the next start to load
        final FolderInfo folder = new FolderInfo();
        new LauncherDatabase(app()).insert(folder, 0);
        final Launcher launcher = start();
        // B was listed as hidden before the start, so it never reached the drawer.
        assertFalse(inDrawer(launcher, b));
        assertEquals(Arrays.asList(7, 8), launcher.gestureWidgetIds);

        // A becomes hidden, B comes back
        LauncherSettings.getPrefs(app()).edit().putString("pref_hidden_apps", a.flattenToString() + ";")
                .putBoolean("pref_hide_apps_remove", true).commit();
        // The folder ids and folder contents are parallel lists: the contents at index i become
        // the contents of the folder at index i, here folder.id gets [c].
        final Intent hide = new Intent("com.privodor.galaxy.ACTION_HIDE_APPS_CHANGE")
                .putIntegerArrayListExtra("extra_hide_apps_change_folder_ids", new ArrayList<>(Collections.singletonList((int) folder.id)))
                .putExtra("extra_hide_apps_change_folder_contents", new ArrayList<>(Collections.singletonList(new ArrayList<>(Collections.singletonList(c)))))
                .putParcelableArrayListExtra("extra_hide_workspace_remove_items", new ArrayList<>(Collections.singletonList(a)))
                .putParcelableArrayListExtra("extra_hide_workspace_recover_items", new ArrayList<>(Collections.singletonList(b)));
        sendBroadcast(hide);
        assertEquals(c, LauncherModel.getFolderById(folder.id).contents.get(0).intent.getComponent());
        assertNull(desktopItem(launcher, a));
        // Hiding A also deletes its row from the favorites table, not only its view.
        assertEquals(0, rows("title=?", "A"));
        assertFalse(inDrawer(launcher, a));
        assertTrue(inDrawer(launcher, b));

        // ACTION_REMOVE_HIDE_APP on its own
        LauncherSettings.getPrefs(app()).edit().putString("pref_hidden_apps", c.flattenToString() + ";").commit();
        // With no extras, the hidden list is read from pref_hidden_apps, which now names C, and C
        // leaves both the desktop and the drawer.
        sendBroadcast(new Intent("com.privodor.galaxy.ACTION_REMOVE_HIDE_APP"));
        assertNull(desktopItem(launcher, c));
        assertFalse(inDrawer(launcher, c));

        // Removing widget com.w/com.w.W drops id 7 from the list and its entry from the stored
        // string, leaving "com.x/com.x.X:8;".
        sendBroadcast(new Intent("com.nlauncher.ACTION_GESTURE_COVER_WIDGET_EVENT")
                .putExtra("extra_widget_componentname", new ComponentName("com.w", "com.w.W")));
        assertEquals(Collections.singletonList(8), launcher.gestureWidgetIds);
        assertEquals("com.x/com.x.X:8;", PreferenceManager.getDefaultSharedPreferences(app()).getString("KEY_GESTURE_WIDGET_CN_ID", ""));

        sendBroadcast(new Intent(app().getPackageName() + ".UPDATE_DESKTOP_DRAWER_AD.ACTION"));
        // The ad-update action leaves no other visible effect, so a log line under the
        // ChargingManager tag is the only evidence it was handled.
        assertFalse(ShadowLog.getLogsForTag("ChargingManager").isEmpty());
    }

    @Test
    public void unreadCountsFromTheNotificationListenerAndTheObserversBadgeTheDesktopIcons() {
        final ComponentName mail = addApp("com.example.mail", "Mail");
        LauncherSettings.setBadgePackages(app(), Collections.singleton("com.example.mail"));
        final Launcher launcher = start();
        final Bitmap plain = desktopIcon(launcher, mail);
        // With no scale set, the drawn icon is exactly iconSize wide.
        assertEquals(launcher.iconSize, plain.getWidth());

        // Two active notifications for the mail package are registered on the shadow;
        // onListenerConnected is expected to count them and pass the count on to the Launcher.
        final BadgeNotificationListener listener = Robolectric.buildService(BadgeNotificationListener.class).create().get();
        shadowOf(listener).addActiveNotification("com.example.mail", 1, new Notification());
        shadowOf(listener).addActiveNotification("com.example.mail", 2, new Notification());
        listener.onListenerConnected();
        settle();
        final Bitmap badged = desktopIcon(launcher, mail);
        // The pixel two in from the right edge and a fifth of the way down lies where the badge is
        // painted, so red there means a badge is shown.
        assertEquals(Color.RED, badged.getPixel(badged.getWidth() - 2, badged.getHeight() / 5));
        // an update of the app redraws its icon, the count still on it
        sendBroadcast(new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.parse("package:com.example.mail")));
        final Bitmap updated = desktopIcon(launcher, mail);
        assertEquals(Color.RED, updated.getPixel(updated.getWidth() - 2, updated.getHeight() / 5));

        // a package without badges shows none, whatever is stored
        LauncherSettings.setBadgePackages(app(), Collections.<String>emptySet());
        // The count is still stored, but with the badge set emptied the update redraws the icon
        // without a badge.
        sendBroadcast(new Intent("com.privodor.galaxy.action_update_unread").putExtra("extra_component_name", mail.flattenToString()));
        final Bitmap cleared = desktopIcon(launcher, mail);
        assertNotEquals(Color.RED, cleared.getPixel(cleared.getWidth() - 2, cleared.getHeight() / 5));

        // No SMS observer is registered before the permission is granted.
        assertTrue(shadowOf(app().getContentResolver()).getContentObservers(Telephony.Sms.CONTENT_URI).isEmpty());
        // the settings, told that SMS access is granted, have the Launcher count unread messages
        Robolectric.buildActivity(SettingsActivity.class).setup().get().onRequestPermissionsResult(1002,
                new String[]{Manifest.permission.RECEIVE_SMS}, new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        assertFalse(shadowOf(app().getContentResolver()).getContentObservers(Telephony.Sms.CONTENT_URI).isEmpty());
        // once notification access is allowed, the listener is asked to reconnect
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                app().getPackageName() + "/" + BadgeNotificationListener.class.getName());
        sendBroadcast(new Intent("com.privodor.galaxy.action_register_notification_listener"));
        assertEquals(1, ShadowNotificationListenerService.getRebindRequestCount());

        // the desktop icon scale is re-read when the setting changes (LauncherUpdateRunnable)
        LauncherSettings.getPrefs(app()).edit().putString("pref_desktop_icon_scale", "0.5").commit();
        settle();
        // The preference change alone is picked up, and a scale of 0.5 halves the drawn width.
        assertEquals(launcher.iconSize / 2, desktopIcon(launcher, mail).getWidth());
    }

    @Test
    public void themeChangeStoresTheThemeAndRestarts() {
        start();
        sendBroadcast(new Intent("com.privodor.galaxy.ACTION_APPLY_THEME")
                .putExtra("EXTRA_THEME_PKG", "com.privodor.galaxy.s8").putExtra("EXTRA_THEME_NAME", "S8"));
        // The theme package is stored at once, while the process is only killed after a delay,
        // checked by running the looper for 1500 ms.
        assertEquals("com.privodor.galaxy.s8", LauncherSettings.getThemePackageName(app()));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        runFor(1500);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // restarted, a stored all-apps shortcut shows the S8 theme's all-apps icon and names its S8 icon
        final ContentValues row = new ContentValues();
        row.put("intent", new Intent(Intent.ACTION_MAIN, Uri.parse("launcher://launcher_all_apps")).toUri(0));
        row.put("container", ItemInfo.CONTAINER_DESKTOP);
        row.put("itemType", ItemInfo.ITEM_TYPE_SHORTCUT);
        row.put("iconPackage", app().getPackageName());
        row.put("iconResource", app().getPackageName() + ":drawable/ic_theme");
        new LauncherDatabase(app()).getWritableDatabase().insert("favorites", null, row);
        // and one that names its package but no resource gets the same icon
        row.remove("iconResource");
        row.put("cellX", 1);
        new LauncherDatabase(app()).getWritableDatabase().insert("favorites", null, row);
        final Launcher restarted = start();
        final ShortcutInfo allApps = (ShortcutInfo) restarted.workspace.getScreen(0).getChildAt(0).getTag();
        // The theme name's lowercase form plus "_" prefixes the stored resource name: "ic_theme"
        // becomes "s8_ic_theme".
        assertEquals(app().getPackageName() + ":drawable/s8_ic_theme", allApps.iconResource.resourceName);
        for (int i = 0; i < 2; i++) {
            final Bitmap icon = ((ShortcutInfo) restarted.workspace.getScreen(0).getChildAt(i).getTag()).getIcon(restarted.iconCache);
            // Both shortcuts must show the same themed drawable, checked by its centre pixel.
            assertEquals(0xff4caf50, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
        }
    }

    @Test
    public void screenOffSnapsAnUnsettledWorkspaceBackToItsPage() {
        // Twenty apps plus the boost widget need more than one page, so the workspace has a page
        // to scroll toward.
        for (int i = 0; i < 20; i++) {
            addApp("com.example.p" + (char) ('a' + i), "P" + (char) ('a' + i));
        }
        final Launcher launcher = start();
        // A scroll of 100 pixels leaves the workspace between pages, so it no longer counts as
        // settled in STATE_WORKSPACE.
        launcher.workspace.scrollTo(100, 0);
        assertFalse(launcher.isInState(Launcher.STATE_WORKSPACE, true));
        sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        runFor(1000);
        // computeScroll applies the scroller's final position after the looper has run past the
        // snap-back.
        launcher.workspace.computeScroll();
        assertEquals(0, launcher.workspace.getScrollX());
        assertTrue(launcher.isInState(Launcher.STATE_WORKSPACE, true));
    }

    @Test
    public void addFlowBindsThePendingItemAndUnlocksTheOrientation() {
        final ComponentName cn = addApp("com.example.a", "A");
        // build() is used instead of start() because the activity's shadow and its result flow are
        // needed.
        final ActivityController<Launcher> controller = build();
        final Launcher launcher = controller.get();
        launcher.workspace.removeItem(desktopItem(launcher, cn));
        // desktopItem still finds the shortcut here, since its id is read before the entry is
        // removed; the table row stays, which is why two rows of "A" exist after the add.
        launcher.boundItems.remove(desktopItem(launcher, cn).id);

        shadowOf(launcher).clickMenuItem(Launcher.MENU_ADD_APP);
        // Orientation is locked while the activity picker is open.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, launcher.getRequestedOrientation());
        final Intent pick = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK_ACTIVITY, pick.getAction());
        // The picker's result names the chosen component; the Launcher binds it as pendingItem and
        // clears that once it is placed.
        shadowOf(launcher).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setComponent(cn));
        settle();
        assertNull(launcher.pendingItem);
        assertNotNull(desktopItem(launcher, cn));
        assertEquals(2, rows("title=?", "A"));
        runFor(1000);
        // The lock is lifted after a delay, within the 1000 ms just run.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, launcher.getRequestedOrientation());
    }

    @Test
    public void removingTheBoostWidgetFadesItOutAndDeletesItsRow() {
        final Launcher launcher = start();
        final View widget = launcher.boostView;
        launcher.removeWorkspaceItem((ItemInfo) widget.getTag());
        // Right after removal the widget is still a child while it fades out, and it is the only
        // item on screen 0 since no apps were added.
        assertEquals(1, launcher.workspace.getScreen(0).getChildCount());
        runFor(1000);
        assertEquals(0, launcher.workspace.getScreen(0).getChildCount());
        // Item type 5 is the widget's row type, and no such row is left once it is removed.
        assertEquals(0, rows("itemType=?", "5"));
        assertNull(launcher.boostView);
    }

    @Test
    public void removeAdsStaysUnpaid() {
        final Launcher launcher = start();
        shadowOf(launcher).clickMenuItem(Launcher.MENU_REMOVE_AD);
        // The purchase flow is only logged under the Billing tag with the product id.
        assertTrue(ShadowLog.getLogsForTag("Billing").get(0).msg.contains("s8_launcher_prime_key_remove_ad"));
        // No purchase completes in the test, so the ad-free flag stays false.
        assertFalse(AppUtils.isAdFree(launcher));
    }
}
