/*
 * Shows the badge app list and saves the user's choices. onCreate gathers the packages that handle
 * dialing, SMS and mail, keeps only the launchable apps that are defaults or already saved, and
 * builds a BadgeAppsAdapter over them. Ticks change the adapter's set, and saveSelectedPackages
 * writes them back. onBackPressed asks first when anything changed, and onActivityResult reports
 * granted notification access by broadcast.
 */
package com.privodor.galaxy.appbadge;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.privodor.galaxy.AppInfo;
import com.privodor.galaxy.R;
import com.privodor.galaxy.settings.LauncherSettings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The apps the launcher shows unread badges for: the phone, messaging and mail apps and the apps
 * added before, each with a switch. Leaving after a change asks whether to save it.
 */
public class DefaultBadgeAppsActivity extends Activity {
    private BadgeAppsAdapter adapter;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, DefaultBadgeAppsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.badge_apps_title);
        Set<String> saved = LauncherSettings.getBadgePackages(this);
        Set<String> defaults = new HashSet<String>();
        // A package counts as a default if it handles any of the three intents, so one app can
        // qualify through several of them.
        Intent[] kinds = {new Intent(Intent.ACTION_DIAL), new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")),
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))};
        for (Intent kind : kinds) {
            for (ResolveInfo info : getPackageManager().queryIntentActivities(kind, 0)) {
                defaults.add(info.activityInfo.packageName);
            }
        }
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        ArrayList<AppInfo> added = new ArrayList<AppInfo>();
        // A default app with no launcher activity is not listed, since only loadApps results are
        // scanned.
        for (AppInfo app : BadgeAppsAdapter.loadApps(this)) {
            String pkg = app.componentName.getPackageName();
            if (defaults.contains(pkg)) {
                apps.add(app);
            } else if (saved.contains(pkg)) {
                added.add(app);
            }
        }
        // This count is taken before the added apps are appended, so it marks where the defaults
        // end.
        int defaultCount = apps.size();
        apps.addAll(added);
        adapter = new BadgeAppsAdapter(this, apps, defaultCount, saved);
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        setContentView(list);
    }

    /**
     * Stores the listed apps' choices; apps not listed here (set on the more-apps screen) keep
     * theirs.
     */
    void saveSelectedPackages() {
        // The stored set is read again, so choices made on the more-apps screen are merged in and
        // not overwritten. For example, with {a, x} stored, a and b listed, a unticked and b
        // ticked, the result is {x, b}.
        Set<String> packages = LauncherSettings.getBadgePackages(this);
        for (AppInfo app : adapter.apps) {
            String pkg = app.componentName.getPackageName();
            if (adapter.selected.contains(pkg)) {
                packages.add(pkg);
            } else {
                packages.remove(pkg);
            }
        }
        LauncherSettings.setBadgePackages(this, packages);
        // Clearing the flag lets a later back press leave without asking.
        adapter.changed = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // back from the notification-access settings (NotificationAccessClickListener) with access granted
        if (requestCode == 1234 && LauncherSettings.isNotificationListenerEnabled(this)) {
            sendBroadcast(new Intent("com.privodor.galaxy.action_register_notification_listener"));
        }
    }

    @Override
    public void onBackPressed() {
        if (!adapter.changed) {
            super.onBackPressed();
            return;
        }
        new MaterialDialog.Builder(this).title(R.string.badge_save_title).content(R.string.badge_save_content).positiveText(R.string.badge_save_positive)
                .negativeText(R.string.badge_save_negative).callback(new DefaultBadgeDialogCallback(this))
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                }).show();
    }
}
