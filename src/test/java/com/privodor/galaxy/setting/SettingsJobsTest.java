/*
 * Robolectric tests that drive SettingsActivity the way the launcher opens it: a list of sections,
 * where a tap replaces the list with a preference fragment tagged "SETTINGS_FRAGMENT" and pushed
 * on the back stack. The helpers cover the common steps. open builds a set-up activity and keeps
 * its controller for later pause and resume; screen taps a list row and returns the top fragment;
 * click performs a preference click and drains the main looper; dialog fetches the latest
 * MaterialDialog; draw feeds touch strokes over a 3×3 pattern grid. Each job test checks stored
 * values through LauncherSettings, started intents through the activity shadow, and dialogs
 * through ShadowDialog. Purchase state set with org.b.a.a.a.markPurchasedForTest is cleared after
 * every test so it does not carry over.
 */
package com.privodor.galaxy.setting;

import static com.privodor.galaxy.LauncherTestSupport.addApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.charging.model.ChargingSettings;
import com.kk.preferencelib.preferences.SwitchCompatPreference;
import com.privodor.galaxy.ChoseAppsActivity;
import com.privodor.galaxy.R;
import com.privodor.galaxy.ad.purchase.PurchaseStore;
import com.privodor.galaxy.gesture.AppChooserActivity;
import com.privodor.galaxy.locker.ChooseLockPattern;
import com.privodor.galaxy.locker.UnlockPatternActivity;
import com.privodor.galaxy.setting.pref.CustomPreference;
import com.privodor.galaxy.setting.pref.GestureAndButtonsPrefActivity;
import com.privodor.galaxy.setting.pref.HomeReset;
import com.privodor.galaxy.setting.pref.SettingsActivity;
import com.privodor.galaxy.setting.pref.fragments.AboutPreferences;
import com.privodor.galaxy.setting.pref.fragments.CommonPreferences;
import com.privodor.galaxy.setting.pref.fragments.DesktopPreferences;
import com.privodor.galaxy.setting.pref.fragments.DrawerPreferences;
import com.privodor.galaxy.setting.pref.fragments.GesturePreferences;
import com.privodor.galaxy.setting.pref.fragments.HotseatPreferences;
import com.privodor.galaxy.setting.pref.fragments.ThemePreferences;
import com.privodor.galaxy.setting.pref.fragments.GeneralPreferences;
import com.privodor.galaxy.setting.pref.fragments.UnlockPreferences;
import com.privodor.galaxy.settings.LauncherSettings;
import com.privodor.galaxy.themes.store.LOStoreTabHostActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The jobs of the settings issue, each from SettingsActivity as the Launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Set only by open(); job3 pauses and resumes it so the preference rows refresh their
     * summaries from stored settings.
     */
    private ActivityController<SettingsActivity> controller;

    @After
    public void clearPurchase() {
        // Runs after every test, including those that never mark a purchase, so each test starts
        // unpaid.
        org.b.a.a.a.clearPurchasesForTest();
    }

    private SettingsActivity open() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views and first dialogs exist when open returns.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        return controller.get();
    }

    private static void idle() {
        // Runs the queued main-looper work, such as fragment transactions, dialog shows and work
        // posted by click handlers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the screen at the list position and returns the fragment on top. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T screen(SettingsActivity a, int position) {
        ((ListView) a.findViewById(R.id.settings_list)).performItemClick(null, position, position);
        // The fragment transaction started by the tap runs only when the looper idles; without
        // this, top would still return the previous fragment or null.
        idle();
        return top(a);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T top(Activity a) {
        // Null while only the list is showing. The caller's assignment picks T, so a wrong type
        // fails there with a ClassCastException.
        return (T) a.getFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT");
    }

    private static Preference click(PreferenceFragment f, String key) {
        Preference p = f.findPreference(key);
        // performClick with the fragment's screen goes through the framework's click path, which
        // invokes the preference's click listener and the fragment's tree-click handling.
        p.performClick(f.getPreferenceScreen());
        idle();
        return p;
    }

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Drags a finger over the dots of the activity's pattern grid. */
    private static void draw(Activity a, int... dots) {
        // Expects the content root's first child to be the layout and that layout's second child,
        // index 1, to be the grid.
        ViewGroup layout = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        View grid = layout.getChildAt(1);
        // Dot d lies in column d % 3 and row d / 3 and is touched at its cell's center; with a
        // 300×300 grid, dot 5 is at column 2, row 1, that is x = 250, y = 150.
        float cw = grid.getWidth() / 3f;
        float ch = grid.getHeight() / 3f;
        for (int i = 0; i < dots.length; i++) {
            // The first dot starts the stroke with DOWN and the following dots extend it with
            // MOVE.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            grid.onTouchEvent(MotionEvent.obtain(0, 0, action, (dots[i] % 3 + 0.5f) * cw, (dots[i] / 3 + 0.5f) * ch, 0));
        }
        // UP ends the stroke; its coordinates are not used.
        grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void job1_screensOpenTaggedOnTheBackStackAndHoldTheLauncherSettings() {
        SettingsActivity a = open();
        // Array indexes are list rows, so index 7 is kept as null to line up the titles and that
        // row is skipped.
        Class<?>[] screens = {CommonPreferences.class, DesktopPreferences.class, DrawerPreferences.class,
                GesturePreferences.class, HotseatPreferences.class, ThemePreferences.class, GeneralPreferences.class,
                null, AboutPreferences.class};
        String[] titles = {"Common", "Desktop", "App drawer", "Gestures", "Dock", "Theme", "General", null, "About"};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] == null) {
                continue;
            }
            Fragment f = screen(a, i);
            assertEquals(screens[i], f.getClass());
            // Exactly one back-stack entry: each screen replaces the list instead of stacking on
            // an earlier screen.
            assertEquals(1, a.getFragmentManager().getBackStackEntryCount());
            assertEquals(titles[i], a.getTitle().toString());
            // Back pops the fragment, so the list becomes visible again and the title returns to
            // "Settings".
            a.onBackPressed();
            idle();
            assertNull(top(a));
            assertEquals(View.VISIBLE, a.findViewById(R.id.settings_list).getVisibility());
            assertEquals("Settings", a.getTitle().toString());
        }
        DesktopPreferences desktop = screen(a, 1);
        ListPreference effect = (ListPreference) desktop.findPreference("pref_page_effect");
        // The desktop page-effect list offers 18 values.
        assertEquals(18, effect.getEntryValues().length);
        effect.setValue("4114");
        ((ListPreference) desktop.findPreference("pref_desktop_icon_scale")).setValue("1.2");
        a.onBackPressed();
        DrawerPreferences drawer = screen(a, 2);
        ((ListPreference) drawer.findPreference("pref_drawer_page_effect")).setValue("4097");
        ((SwitchCompatPreference) drawer.findPreference("pref_drawer_page_fade")).setChecked(true);
        ((SwitchCompatPreference) drawer.findPreference("pref_hide_apps_remove")).setChecked(true);
        // The values are read through LauncherSettings, not from the preferences, which checks
        // that the screens write where the launcher reads; "1.2" comes back as a float and is
        // compared within 0.001.
        assertEquals(4114, LauncherSettings.getPageEffect(a));
        assertEquals(1.2f, LauncherSettings.getDesktopIconScale(a), 0.001f);
        assertEquals(4097, LauncherSettings.getDrawerPageEffect(a));
        assertTrue(LauncherSettings.isPageFadeEnabled(a) && LauncherSettings.isHideAppsRemoveEnabled(a));
    }

    @Test
    public void job2_premiumGesturesShowThePurchaseDialogWhileUnpaid() {
        SettingsActivity a = open();
        GesturePreferences g = screen(a, 3);
        Preference pinch = click(g, "pref_guesture_pinch_in");
        // While unpaid, the pinch row starts no activity and shows the purchase dialog instead.
        assertNull(shadowOf(a).getNextStartedActivity());
        MaterialDialog purchase = dialog();
        assertTrue(purchase.isShowing());
        assertEquals(a.getString(R.string.remove_ad_dialog_content), purchase.getContentView().getText().toString());
        // The change listener returns false, so a new value for the gated row is refused and not
        // saved.
        assertFalse(pinch.getOnPreferenceChangeListener().onPreferenceChange(pinch, "x"));
        // The log is cleared so that the first "Billing" entry is the one written by the positive
        // button.
        ShadowLog.clear();
        purchase.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(ShadowLog.getLogsForTag("Billing").get(0).msg.contains("inapp " + PurchaseStore.SKU_REMOVE_AD));

        // Once the SKU is marked purchased, the same row opens the app chooser instead of the
        // dialog.
        org.b.a.a.a.markPurchasedForTest(PurchaseStore.SKU_REMOVE_AD);
        click(g, "pref_guesture_pinch_in");
        assertEquals(AppChooserActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void job3_aGestureRowStoresTheChosenActionOrAppAndShowsIt() throws Exception {
        // Registers an app labelled "Mail" so the chooser can list it.
        addApp("com.example.mail", "Mail");
        SettingsActivity a = open();
        GesturePreferences g = screen(a, 3);
        Preference row = g.findPreference("pref_guesture_swipe_down");
        // An unset gesture shows "None".
        assertEquals("None", row.getSummary());
        String[] picks = {"Open app drawer", "Mail"};
        // A built-in action is picked first and then an app, each through the chooser started by
        // the row.
        for (String pick : picks) {
            click(g, "pref_guesture_swipe_down");
            Intent chooser = shadowOf(a).getNextStartedActivity();
            AppChooserActivity c = Robolectric.buildActivity(AppChooserActivity.class, chooser).setup().get();
            // The chooser's list is taken as the first child of its content root.
            ListView list = (ListView) ((ViewGroup) c.findViewById(android.R.id.content)).getChildAt(0);
            int position = 0;
            // Finds the row whose item equals the wanted label by walking positions from 0.
            while (!pick.equals(list.getItemAtPosition(position))) {
                position++;
            }
            list.performItemClick(null, position, position);
            // Choosing an item finishes the chooser.
            assertTrue(c.isFinishing());
            // Pause and resume make the settings screen re-read the stored gesture, so the summary
            // shows the pick.
            controller.pause().resume();
            assertEquals(pick, row.getSummary());
        }
        // The stored intent URI is parsed with flags 0; after the last pick it names the Mail
        // package.
        Intent stored = Intent.parseUri(LauncherSettings.getGestureIntentUri(a, "pref_guesture_swipe_down"), 0);
        assertEquals("com.example.mail", stored.getComponent().getPackageName());
        // After the app pick, the stored action code is 6.
        assertEquals(6, LauncherSettings.getSwipeDownAction(a));
        // A shortcut (action 7) shows the name its intent carries.
        LauncherSettings.setGesture(a, "pref_guesture_swipe_down", 7, null,
                new Intent(Intent.ACTION_VIEW).putExtra("shortcut_extra_name", "Inbox").toUri(0));
        // For action 7 the summary is taken from the intent's "shortcut_extra_name" extra, here
        // "Inbox".
        controller.pause().resume();
        assertEquals("Inbox", row.getSummary());

        // The activity twin: the same rows, the same chooser, the same purchase gate.
        GestureAndButtonsPrefActivity twin = Robolectric.buildActivity(GestureAndButtonsPrefActivity.class).setup().get();
        // Swipe up is not gated: the chooser starts with the gesture's key in the "gesture_key"
        // extra.
        twin.findPreference("pref_guesture_swipe_up").performClick(twin.getPreferenceScreen());
        assertEquals("pref_guesture_swipe_up", shadowOf(twin).getNextStartedActivity().getStringExtra("gesture_key"));
        // Pinch out is gated like pinch in: nothing is started and the purchase dialog appears.
        twin.findPreference("pref_guesture_pinch_out").performClick(twin.getPreferenceScreen());
        assertNull(shadowOf(twin).getNextStartedActivity());
        assertEquals(twin.getString(R.string.remove_ad_dialog_content), dialog().getContentView().getText().toString());
    }

    @Test
    public void job4_chargingSwitchAndThePatternGuardedSecurityScreen() {
        addApp("com.example.mail", "Mail");
        addApp("com.example.chat", "Chat");
        SettingsActivity a = open();
        ShadowActivity sa = shadowOf(a);
        CommonPreferences common = screen(a, 0);
        // Each click toggles the stored charging-screen setting, on and then off.
        click(common, "pref_enable_charging_screen");
        assertTrue(ChargingSettings.isChargingScreenEnabled(a));
        click(common, "pref_enable_charging_screen");
        assertFalse(ChargingSettings.isChargingScreenEnabled(a));

        // No pattern yet: the dialog offers to set one, drawn twice.
        click(common, "pref_common_security_and_privacy");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The pattern chooser is started for a result with request code 1102.
        ShadowActivity.IntentForResult choose = sa.getNextStartedActivityForResult();
        assertEquals(1102, choose.requestCode);
        ChooseLockPattern chooser = Robolectric.buildActivity(ChooseLockPattern.class, choose.intent).setup().get();
        // The three-dot stroke and the mismatched confirmation that follows leave the chooser
        // open; only two equal strokes of four dots finish it.
        draw(chooser, 0, 1, 2);
        draw(chooser, 0, 1, 2, 4);
        draw(chooser, 0, 1, 2, 5);
        assertFalse(chooser.isFinishing());
        draw(chooser, 0, 1, 2, 4);
        draw(chooser, 0, 1, 2, 4);
        assertTrue(chooser.isFinishing());
        // The pattern is stored as the dot indexes in drawn order, "0124".
        assertEquals("0124", LauncherSettings.getUnlockPattern(a));
        // Robolectric does not deliver results between activities, so RESULT_OK is handed over
        // here, which opens the security screen.
        sa.receiveResult(choose.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(top(a) instanceof UnlockPreferences);
        a.onBackPressed();
        idle();

        // With a pattern: only the right one opens the security screen.
        click(common, "pref_common_security_and_privacy");
        // With a stored pattern, the row starts the unlock check for a result instead of showing a
        // dialog.
        ShadowActivity.IntentForResult unlock = sa.getNextStartedActivityForResult();
        assertEquals(UnlockPatternActivity.class.getName(), unlock.intent.getComponent().getClassName());
        UnlockPatternActivity checker = Robolectric.buildActivity(UnlockPatternActivity.class, unlock.intent).setup().get();
        // A wrong pattern keeps the checker open; the stored one sets RESULT_OK.
        draw(checker, 0, 1, 2, 5);
        assertFalse(checker.isFinishing());
        draw(checker, 0, 1, 2, 4);
        assertEquals(Activity.RESULT_OK, shadowOf(checker).getResultCode());
        sa.receiveResult(unlock.intent, Activity.RESULT_OK, null);
        idle();
        UnlockPreferences security = top(a);
        assertEquals("Security and privacy", a.getTitle().toString());

        click(security, "pref_common_change_unlock_pattern");
        assertEquals(ChooseLockPattern.class.getName(), sa.getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Locked apps are stored as package names, each followed by ";".
        LauncherSettings.setLockedApps(a, "com.example.mail;");
        click(security, "pref_common_select_application");
        ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
        // The app picker is started with request code 68.
        assertEquals(68, pick.requestCode);
        ChoseAppsActivity apps = Robolectric.buildActivity(ChoseAppsActivity.class, pick.intent).setup().get();
        ListView list = (ListView) ((ViewGroup) apps.findViewById(android.R.id.content)).getChildAt(0);
        // Two apps are listed with "Chat" first, and "Mail" at position 1 is pre-checked from the
        // stored list.
        assertEquals(2, list.getCount());
        assertEquals("Chat", list.getItemAtPosition(0));
        assertTrue(list.isItemChecked(1));
        list.performItemClick(null, 0, 0);
        // Tapping "Chat" adds it; the stored string follows the list order, so Chat comes before
        // Mail.
        assertEquals("com.example.chat;com.example.mail;", LauncherSettings.getLockedApps(a));
    }

    @Test
    public void job5_defaultLauncherSwitchRemoveAdsCounterAndSmsPermission() {
        SettingsActivity a = open();
        // Opening settings shows the SMS-permission dialog right away, so it is the latest dialog.
        MaterialDialog sms = dialog();
        sms.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // The positive button requests RECEIVE_SMS with request code 1002.
        assertEquals(Manifest.permission.RECEIVE_SMS, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1002, shadowOf(a).getLastRequestedPermission().requestCode);
        ShadowLog.clear();
        // A denial is reported to the "EventLogger" tag with the user-action parameter.
        a.onRequestPermissionsResult(1002, new String[]{Manifest.permission.RECEIVE_SMS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowLog.getLogsForTag("EventLogger").get(0).msg.contains("activetest_sms_receive_perm_user_action_para"));

        GeneralPreferences general = screen(a, 6);
        SwitchCompatPreference home = (SwitchCompatPreference) general.findPreference("pref_set_default_launcher");
        assertTrue(home.isChecked());
        PackageManager pm = a.getPackageManager();
        ComponentName reset = new ComponentName(a, HomeReset.class);
        // HomeReset is on while the chooser starts, and off again afterwards.
        final List<Integer> resetStates = new ArrayList<Integer>();
        // The monitor records the HomeReset component's enabled state at the moment each activity
        // starts; returning null lets the start go ahead unchanged.
        InstrumentationRegistry.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                resetStates.add(pm.getComponentEnabledSetting(reset));
                return null;
            }
        });
        click(general, "pref_set_default_launcher");
        // Exactly one start happened, and HomeReset was enabled during it.
        assertEquals(Collections.singletonList(PackageManager.COMPONENT_ENABLED_STATE_ENABLED), resetStates);
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(2101, chooser.requestCode);
        assertTrue(chooser.intent.hasCategory(Intent.CATEGORY_HOME));
        // After the chooser start, HomeReset is disabled again.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(reset));
        // A second click shows a hint dialog; its positive button starts the home chooser again
        // with the same request code 2101.
        click(general, "pref_set_default_launcher");
        MaterialDialog hint = dialog();
        assertEquals(a.getString(R.string.default_launcher_hint_other), hint.getContentView().getText().toString());
        hint.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(2101, shadowOf(a).getNextStartedActivityForResult().requestCode);
        // The switch stays checked through both attempts.
        assertTrue(home.isChecked());

        // While unpaid, remove-ads shows the purchase dialog; once purchased it shows a toast
        // instead.
        click(general, "pref_remove_ad");
        assertEquals(a.getString(R.string.remove_ad_dialog_content), dialog().getContentView().getText().toString());
        org.b.a.a.a.markPurchasedForTest(PurchaseStore.SKU_REMOVE_AD);
        click(general, "pref_remove_ad");
        assertEquals(a.getString(R.string.already_purchased), ShadowToast.getTextOfLatestToast());
        a.onBackPressed();
        // The screen is reopened because the remove-ads row is expected to be missing only from a
        // screen built after the purchase.
        general = screen(a, 6);
        assertNull(general.findPreference("pref_remove_ad"));
        // The "counter" row opens the badge apps screen.
        click(general, "counter");
        assertEquals("com.privodor.galaxy.appbadge.DefaultBadgeAppsActivity",
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void job6_themeRowShowsTheIconAndOpensTheStoreThemeTab() {
        SettingsActivity a = open();
        ThemePreferences theme = screen(a, 5);
        CustomPreference icon = (CustomPreference) theme.findPreference("pref_icon_theme");
        // The row view is built with the fragment's list as parent so its widget frame can be
        // inspected.
        View row = icon.getView(null, (ViewGroup) theme.getView().findViewById(android.R.id.list));
        ImageView image = (ImageView) ((ViewGroup) row.findViewById(android.R.id.widget_frame)).getChildAt(0);
        // the built-in theme shows the launcher's icon
        assertTrue(image.getDrawable().getIntrinsicWidth() > 1);
        // Both theme rows open the store on the "THEME" tab and finish the settings activity.
        for (String key : new String[]{"pref_icon_theme", "pref_icon_pack"}) {
            click(theme, key);
            Intent store = shadowOf(a).getNextStartedActivity();
            assertEquals(LOStoreTabHostActivity.class.getName(), store.getComponent().getClassName());
            assertEquals("THEME", store.getStringExtra("EXTRA_TAB_STRING"));
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void job7_aboutShowsTheVersionAndOpensTheStorePage() {
        SettingsActivity a = open();
        AboutPreferences about = screen(a, 8);
        Preference version = about.findPreference("setting_about_version");
        // The version title is the format string filled with "1.5".
        assertEquals(String.format(a.getString(R.string.pref_about_version_desc), "1.5"), version.getTitle());
        for (String key : new String[]{"setting_about_version", "setting_about_rate"}) {
            click(about, key);
            Intent market = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            // Both about rows send a view intent whose data ends with the app's store details
            // path.
            assertTrue(market.getDataString().endsWith("details?id=com.privodor.galaxy"));
        }
    }
}
