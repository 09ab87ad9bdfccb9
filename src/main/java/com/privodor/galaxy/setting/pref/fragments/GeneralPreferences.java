package com.privodor.galaxy.setting.pref.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.kk.preferencelib.preferences.SwitchCompatPreference;
import com.privodor.galaxy.R;
import com.privodor.galaxy.setting.pref.HomeReset;
import com.privodor.galaxy.util.AppUtils;
import com.privodor.galaxy.util.Slog;

import java.lang.ref.WeakReference;

public final class GeneralPreferences extends InsetDividerFragment {
    private static Boolean adRemoved = null;
    private Preference removeAdPref;
    WeakReference<org.b.a.a.a> adRef;

    SwitchCompatPreference defaultLauncherPref;
    boolean pendingHomeChange = false;
    private boolean counterEnabled = false;

    /**
     * True only when the framework resolver activity resolves on this device. Any exception during
     * the lookup counts as unavailable.
     */
    public static boolean isResolverAvailable(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
        try {
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens a screen for choosing the default home app, using vendor-specific routes where known.
     */
    public static void chooseDefaultHome(Context context) {
        String brand = Build.BRAND;
        String model = Build.MODEL;
        // Returns once the settings screen starts; a failed start continues to the Coolpad check
        // and the generic path below.
        if (TextUtils.equals("HONOR", brand) || TextUtils.equals("NEM-TL00H", model)) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            if (isResolverAvailable(context)) {
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$PreferredListSettingsActivity"));
            }
            // NEW_TASK is set because the context need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (brand.equals("Xiaomi") || brand.equals("Meizu")) {
            // HomeReset is enabled without killing the app only for this launch. It is disabled
            // again whether the start succeeds or throws.
            ComponentName componentName = new ComponentName(context, HomeReset.class);
            PackageManager packageManager = context.getPackageManager();
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            if (isResolverAvailable(context)) {
                homeIntent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
            } else if (TextUtils.equals("Meizu", brand)) {
                homeIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$HomeSettingsActivity"));
            }
            // This runs after the checks above, so on Xiaomi this component always replaces the
            // resolver.
            if (TextUtils.equals("Xiaomi", brand)) {
                homeIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.applications.PreferredListSettings"));
            }
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(homeIntent);
                packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                return;
            } catch (Exception e) {
                // After a failure, execution falls through to the Coolpad check and the generic
                // path below.
                packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        }
        // Matched on the model string, not on the brand.
        if (model.contains("Coolpad")) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.title(R.string.set_default_launcher);
            builder.content(R.string.default_launcher_hint_coolpad);
            builder.positiveText(R.string.ok);
            builder.callback(new CoolpadDialogCallback(context));
            builder.build().show();
            return;
        }
        Slog.trace();
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, HomeReset.class);
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        // The listed brands get a settings screen: OPPO matches in any case and on any version,
        // and Huawei from SDK 19. All others get the system home chooser, which requires context
        // to be an Activity.
        if (!((Build.VERSION.SDK_INT >= 21 && ("HONOR".equals(brand) || "HUAWEI".equals(brand) || "Huawei".equals(brand) || "Lenovo".equals(brand))) || "OPPO".equalsIgnoreCase(brand) || ("Huawei".equals(brand) && Build.VERSION.SDK_INT >= 19))) {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            ((Activity) context).startActivityForResult(homeIntent, 2101);
        } else {
            try {
                Intent preferredIntent = new Intent("com.android.settings.PREFERRED_SETTINGS");
                preferredIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If neither settings action resolves, nothing is started.
                if (packageManager.resolveActivity(preferredIntent, 0) != null) {
                    context.startActivity(preferredIntent);
                } else {
                    Intent homeSettingsIntent = new Intent(Settings.ACTION_HOME_SETTINGS);
                    homeSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    if (packageManager.resolveActivity(homeSettingsIntent, 0) != null) {
                        context.startActivity(homeSettingsIntent);
                    }
                }
            } catch (Exception e) {
                // Any exception while starting a settings screen falls back to the home chooser.
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                ((Activity) context).startActivityForResult(homeIntent, 2101);
            }
        }
        // Disables HomeReset again on every path that reaches this line.
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        Slog.trace();
    }

    /**
     * A null result counts as not default. Otherwise the result is true only when the resolved
     * HOME activity belongs to this package.
     */
    final boolean isDefaultLauncher() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveActivity = context.getPackageManager().resolveActivity(intent, 0);
        return resolveActivity != null && TextUtils.equals(context.getPackageName(), resolveActivity.activityInfo.packageName);
    }

    @Override
    public final String getTitle() {
        return getResources().getString(R.string.pref_title_general);
    }

    /**
     * A null ad is ignored and keeps any earlier reference. Only a weak reference is held, so
     * purchase clicks do nothing once the ad has been collected.
     */
    public final void setAdView(org.b.a.a.a ad) {
        if (ad != null) {
            this.adRef = new WeakReference<>(ad);
        }
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Preferences are added after super.onCreate, so they bind to the shared preferences file
        // named there.
        addPreferencesFromResource(R.xml.preferences_theme2);
        adRemoved = false;
        this.removeAdPref = findPreference("pref_remove_ad");

        Preference counter = findPreference("counter");
        if (counter != null) {
            counter.setOnPreferenceClickListener(new DefaultBadgeClickListener(this));
        }

        // This only turns the switch on. onResume turns it off when another launcher has become
        // the default.
        defaultLauncherPref = (SwitchCompatPreference) findPreference("pref_set_default_launcher");
        if (defaultLauncherPref != null) {
            if (isDefaultLauncher() && !defaultLauncherPref.isChecked()) {
                defaultLauncherPref.setChecked(true);
            }
            defaultLauncherPref.setOnValueChangeListener(new HomeDefaultChangeListener(this));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The field is cleared after removal, so the row is removed only once.
        if (this.removeAdPref != null) {
            if (AppUtils.isAdRemoved(context)) {
                getPreferenceScreen().removePreference(this.removeAdPref);
                this.removeAdPref = null;
            } else {
                this.removeAdPref.setOnPreferenceClickListener(new AdRemoveClickListener(this));
                // While ads are shown, this replaces the counter row's layout and swaps the badge
                // listener set in onCreate for the purchase listener.
                Preference pref = findPreference("counter");
                pref.setLayoutResource(R.layout.preference_counter_ad);
                pref.setOnPreferenceClickListener(new AdRemoveClickListener2(this));
            }
        }
        // Assumes defaultLauncherPref was found in onCreate.
        if (!isDefaultLauncher() && defaultLauncherPref.isChecked()) {
            defaultLauncherPref.setChecked(false);
        }
    }

    /**
     * Sets a transparent divider. InsetDividerFragment.onResume runs later, wraps it with insets
     * and sets a 1-pixel height.
     */
    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ((ListView) view.findViewById(android.R.id.list)).setDivider(new ColorDrawable(0));
    }
}
