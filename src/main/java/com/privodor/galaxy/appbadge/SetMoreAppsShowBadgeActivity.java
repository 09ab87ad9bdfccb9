/*
 * Shows badge choices for apps beyond the default screen as a multi-choice list. start passes the
 * package names already listed there. onCreate lists every other launchable app, sorts them, and
 * pre-ticks the stored ones. Each click writes the stored set at once, so this screen has no save
 * step.
 */
package com.privodor.galaxy.appbadge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.privodor.galaxy.AppInfo;
import com.privodor.galaxy.settings.LauncherSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

/**
 * The launchable apps not listed on the default badge screen, sorted by label; an app turned on
 * here shows unread badges at once.
 */
public class SetMoreAppsShowBadgeActivity extends Activity implements AdapterView.OnItemClickListener {
    static final String EXTRA_LISTED = "listed_packages";
    private final ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
    private ListView list;

    /** listed: the apps already on the default badge screen. */
    public static void start(Context context, ArrayList<AppInfo> listed) {
        ArrayList<String> packages = new ArrayList<String>();
        for (AppInfo app : listed) {
            packages.add(app.componentName.getPackageName());
        }
        Intent intent = new Intent(context, SetMoreAppsShowBadgeActivity.class);
        intent.putStringArrayListExtra(EXTRA_LISTED, packages);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> listed = getIntent().getStringArrayListExtra(EXTRA_LISTED);
        for (AppInfo app : BadgeAppsAdapter.loadApps(this)) {
            // Without the extra, every launchable app is listed.
            if (listed == null || !listed.contains(app.componentName.getPackageName())) {
                apps.add(app);
            }
        }
        Collections.sort(apps, new AppLabelComparator(this));
        // Labels are built after sorting, so list position i always matches apps.get(i).
        ArrayList<CharSequence> labels = new ArrayList<CharSequence>();
        for (AppInfo app : apps) {
            labels.add(app.title);
        }
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        Set<String> badged = LauncherSettings.getBadgePackages(this);
        for (int i = 0; i < apps.size(); i++) {
            list.setItemChecked(i, badged.contains(apps.get(i).componentName.getPackageName()));
        }
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The set is read fresh on each click, so other screens' changes in between are kept.
        Set<String> badged = LauncherSettings.getBadgePackages(this);
        String pkg = apps.get(position).componentName.getPackageName();
        // In CHOICE_MODE_MULTIPLE, ListView flips the check state before calling this listener, so
        // this already reflects the new choice.
        if (list.isItemChecked(position)) {
            badged.add(pkg);
        } else {
            badged.remove(pkg);
        }
        LauncherSettings.setBadgePackages(this, badged);
    }
}
