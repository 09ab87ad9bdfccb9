package com.privodor.galaxy.setting.pref;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.charging.util.EventLogger;
import com.privodor.galaxy.IconBadgeHelper;
import com.privodor.galaxy.R;
import com.privodor.galaxy.locker.ChooseLockPattern;
import com.privodor.galaxy.locker.UnlockPatternActivity;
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

/**
 * Lists the settings screens; a chosen screen is shown as the fragment tagged SETTINGS_FRAGMENT
 * on the back stack, and the title follows the top screen.
 */
public class SettingsActivity extends Activity implements AdapterView.OnItemClickListener {
    static final String FRAGMENT_TAG = "SETTINGS_FRAGMENT";
    /** Pattern entered (UnlockPatternActivity) or created (ChooseLockPattern): both open the security screen. */
    static final int REQUEST_UNLOCK = 1102;
    static final int REQUEST_SMS_PERMISSION = 1002;
    /** The list order; the security screen is the one behind the pattern check. */
    private static final int[] SCREEN_TITLES = {R.string.pref_title_common, R.string.pref_title_desktop,
            R.string.pref_title_drawer, R.string.pref_title_gestures, R.string.pref_title_hotseat,
            R.string.pref_title_theme, R.string.pref_title_general, R.string.activity_main_preference_gesture_s6,
            R.string.pref_title_about};
    private static final int SECURITY_SCREEN = 7;

    public org.b.a.a.a purchaseHelper;
    private ListView screenList;
    private final SettingsBackStackListener backStackListener = new SettingsBackStackListener(this);

    /**
     * Puts the purchase check in front of the preference's click listener and its changes. A
     * missing preference is skipped.
     */
    public static void applyPurchaseCheck(Activity activity, Preference preference) {
        if (preference == null) {
            return;
        }
        preference.setOnPreferenceClickListener(new ChainedPreferenceClickListener(activity, preference.getOnPreferenceClickListener()));
        preference.setOnPreferenceChangeListener(new PreferenceChangeValidator(activity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        purchaseHelper = new org.b.a.a.a(this);
        String[] titles = new String[SCREEN_TITLES.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(SCREEN_TITLES[i]);
        }
        screenList = (ListView) findViewById(R.id.settings_list);
        screenList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        screenList.setOnItemClickListener(this);
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            screenList.setVisibility(View.GONE);
        }
        getFragmentManager().addOnBackStackChangedListener(backStackListener);
        updateTitle(getString(R.string.settings_title));
        // Unread SMS counts need the permission; the callback requests it or logs the refusal.
        if (IconBadgeHelper.ATLEAST_MARSHMALLOW && checkSelfPermission(Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            new MaterialDialog.Builder(this).title(R.string.sms_permission_title).content(R.string.sms_permission_content).positiveText(R.string.ok)
                    .negativeText(R.string.cancel).callback(new SmsPermissionDialogCallback(this)).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position != SECURITY_SCREEN) {
            showScreen(newScreen(position));
        } else if (LauncherSettings.getUnlockPattern(this).isEmpty()) {
            ChooseLockPattern.startForResult(this, REQUEST_UNLOCK);
        } else {
            UnlockPatternActivity.start(this, REQUEST_UNLOCK, null);
        }
    }

    private static Fragment newScreen(int position) {
        switch (position) {
            case 0:
                return new CommonPreferences();
            case 1:
                return new DesktopPreferences();
            case 2:
                return new DrawerPreferences();
            case 3:
                return new GesturePreferences();
            case 4:
                return new HotseatPreferences();
            case 5:
                return new ThemePreferences();
            case 6:
                return new GeneralPreferences();
            case SECURITY_SCREEN:
                return new UnlockPreferences();
            default:
                return new AboutPreferences();
        }
    }

    void showScreen(Fragment fragment) {
        if (fragment instanceof GeneralPreferences) {
            ((GeneralPreferences) fragment).setAdView(purchaseHelper);
        }
        screenList.setVisibility(View.GONE);
        getFragmentManager().beginTransaction().replace(R.id.settings_container, fragment, FRAGMENT_TAG)
                .addToBackStack(null).commit();
    }

    /** A screen without a title of its own shows the title of its preference screen. */
    public void updateTitle(String title) {
        Fragment top = getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (TextUtils.isEmpty(title) && top instanceof PreferenceFragment && ((PreferenceFragment) top).getPreferenceScreen() != null) {
            title = String.valueOf(((PreferenceFragment) top).getPreferenceScreen().getTitle());
        }
        setTitle(title);
    }

    @Override
    public void onBackPressed() {
        // Leaving the last screen shows the list again. No SETTINGS_FRAGMENT is left then, so the
        // title listener is kept out of that change.
        if (getFragmentManager().getBackStackEntryCount() == 1) {
            getFragmentManager().removeOnBackStackChangedListener(backStackListener);
            getFragmentManager().popBackStackImmediate();
            getFragmentManager().addOnBackStackChangedListener(backStackListener);
            screenList.setVisibility(View.VISIBLE);
            updateTitle(getString(R.string.settings_title));
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UNLOCK && resultCode == RESULT_OK) {
            showScreen(new UnlockPreferences());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_SMS_PERMISSION && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            EventLogger.logEvent(this, "activetest_sms_receive_perm_user_action_para", "refuse");
        } else if (requestCode == REQUEST_SMS_PERMISSION) {
            // the Launcher counts unread messages from now on
            sendBroadcast(new Intent("com.privodor.galaxy.action_register_content_observer"));
        }
    }
}
