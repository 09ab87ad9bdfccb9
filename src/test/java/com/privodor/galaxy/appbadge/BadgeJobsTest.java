/*
 * The tests reach the badge screens the way a user does: SettingsActivity's list, then the general
 * preference fragment, then the counter preference, whose started intent builds
 * DefaultBadgeAppsActivity. Setup registers three launcher apps with Robolectric's package
 * manager, one of which also answers the dial action. It also marks the remove-ads purchase that
 * the counter row requires. The badge choices live in LauncherSettings, so each test reads them
 * there after saving or discarding. Helper methods find the list adapter and tap its rows by
 * building each row's view.
 */
package com.privodor.galaxy.appbadge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.privodor.galaxy.R;
import com.privodor.galaxy.ad.purchase.PurchaseStore;
import com.privodor.galaxy.setting.pref.SettingsActivity;
import com.privodor.galaxy.settings.LauncherSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;

/** The app-badge jobs, from the settings counter row that starts DefaultBadgeAppsActivity. */
@RunWith(RobolectricTestRunner.class)
public class BadgeJobsTest {

    @Before
    public void apps() {
        // The counter row opens the badge screen once the purchase is made.
        org.b.a.a.a.markPurchasedForTest(PurchaseStore.SKU_REMOVE_AD);
        // Only the dialer gets a second filter, for ACTION_DIAL.
        installApp("com.example.dialer", "Phone", Intent.ACTION_DIAL);
        installApp("com.example.chat", "Chat", null);
        installApp("com.example.alpha", "Alpha", null);
    }

    @After
    public void clearPurchase() {
        org.b.a.a.a.clearPurchasesForTest();
    }

    /**
     * Registers pkg.Main under the given label with a MAIN and LAUNCHER filter. A non-null action
     * adds a second filter with that action and the DEFAULT category, which implicit intents need
     * in order to match.
     */
    private static void installApp(String pkg, String label, String action) {
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).addActivityIfNotPresent(cn).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(cn, filter);
        if (action != null) {
            IntentFilter kind = new IntentFilter(action);
            kind.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(pm).addIntentFilterForActivity(cn, kind);
        }
    }

    /**
     * Runs tasks queued on the main looper, such as a fragment transaction or a dialog's
     * follow-up.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settings, the general screen, its counter row. */
    private static DefaultBadgeAppsActivity openFromSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((ListView) settings.findViewById(R.id.settings_list)).performItemClick(null, 6, 6);
        // Idling commits the fragment that the item click at position 6 opened, so
        // findFragmentByTag can find it.
        idle();
        PreferenceFragment general = (PreferenceFragment) settings.getFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT");
        // Clicking the counter preference starts the badge screen, and the shadow hands over that
        // intent instead of launching it.
        general.findPreference("counter").performClick(general.getPreferenceScreen());
        Intent start = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(DefaultBadgeAppsActivity.class, start).setup().get();
    }

    private static BadgeAppsAdapter adapter(DefaultBadgeAppsActivity activity) {
        // The list is the content view's first child and its adapter is cast to BadgeAppsAdapter,
        // so a change of layout breaks this lookup.
        return (BadgeAppsAdapter) ((ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getAdapter();
    }

    private static void tapRow(BadgeAppsAdapter adapter, int position) {
        // Building a fresh row view and clicking it runs the row's own click listener, as a tap on
        // the screen would.
        adapter.getView(position, null, null).performClick();
    }

    @Test
    public void job1_badgeSwitchesAreSavedOrDiscardedByTheDialog() {
        // The test starts with only Chat badged.
        LauncherSettings.setBadgePackages(RuntimeEnvironment.getApplication(), new HashSet<String>(Collections.singleton("com.example.chat")));
        DefaultBadgeAppsActivity badges = openFromSettings();
        BadgeAppsAdapter adapter = adapter(badges);
        // Phone is listed first and Chat second; the third row is the more-apps row that the next
        // test taps.
        assertEquals(3, adapter.getCount());
        assertEquals("Phone", adapter.apps.get(0).title);
        assertEquals("Chat", adapter.apps.get(1).title);

        // Tapping Phone switches it on, and leaving with back asks whether to keep the change.
        tapRow(adapter, 0);
        badges.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertTrue(badges.isFinishing());
        // NEGATIVE discards the change: the screen closes and the saved set is still only Chat.
        assertEquals(Collections.singleton("com.example.chat"), LauncherSettings.getBadgePackages(badges));

        badges = openFromSettings();
        adapter = adapter(badges);
        // From the same saved set, Phone switches on and Chat off, and POSITIVE saves that, which
        // leaves only the dialer.
        tapRow(adapter, 0);
        tapRow(adapter, 1);
        badges.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(Collections.singleton("com.example.dialer"), LauncherSettings.getBadgePackages(badges));
    }

    @Test
    public void job2_moreAppsNeedsNotificationAccessElseShowsTheGuide() {
        DefaultBadgeAppsActivity badges = openFromSettings();
        BadgeAppsAdapter adapter = adapter(badges);
        // Without notification access, the last row asks the system settings for it with request
        // code 1234.
        tapRow(adapter, adapter.getCount() - 1);
        ShadowActivity.IntentForResult access = shadowOf(badges).getNextStartedActivityForResult();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", access.intent.getAction());
        assertEquals(1234, access.requestCode);
        // the guide is the overlay window (the toast's reflection needs API 24 or lower), attached and drawn
        OverlayBadgeWindow guide = adapter.helper;
        // After 700 ms the guide window is attached and laid out; 10 seconds later it has been
        // taken down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(guide.view.isAttachedToWindow() && guide.view.getWidth() > 0);
        assertEquals(View.VISIBLE, guide.view.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(guide.view.isAttachedToWindow());

        // Grants access by writing this app's listener into the secure setting that lists enabled
        // listeners.
        Settings.Secure.putString(badges.getContentResolver(), "enabled_notification_listeners",
                badges.getPackageName() + "/com.privodor.galaxy.Listener");
        // back from the settings with access: the Launcher is told to connect its listener
        shadowOf(badges).receiveResult(access.intent, Activity.RESULT_CANCELED, null);
        assertEquals("com.privodor.galaxy.action_register_notification_listener",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        // With access in place, the same row opens the picker for more apps.
        tapRow(adapter, adapter.getCount() - 1);
        Intent more = shadowOf(badges).getNextStartedActivity();
        SetMoreAppsShowBadgeActivity picker = Robolectric.buildActivity(SetMoreAppsShowBadgeActivity.class, more).setup().get();
        ListView list = (ListView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // Three apps are offered, with Alpha before Chat.
        assertEquals(3, list.getCount());
        assertEquals("Alpha", list.getItemAtPosition(0));
        assertEquals("Chat", list.getItemAtPosition(1));
        // Picking Alpha adds its package to the saved badge set.
        list.performItemClick(null, 0, 0);
        assertTrue(LauncherSettings.getBadgePackages(picker).contains("com.example.alpha"));
    }
}
