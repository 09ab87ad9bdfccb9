/*
 * Shows the first six gesture actions and then every launcher activity sorted by label, all in one
 * ListView, and the position of the tapped row decides what is saved. Rows below ACTION_APP save
 * their index as the action. Later rows map back to an app by subtracting ACTION_APP, and save the
 * app together with its launch URI. The gesture key arrives as the extra set by start.
 */
package com.privodor.galaxy.gesture;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.privodor.galaxy.AppInfo;
import com.privodor.galaxy.R;
import com.privodor.galaxy.settings.LauncherSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chooses what a gesture does: one of the actions of g_s10_action_title_str or a launchable app.
 * The choice is stored where GesturePreferences reads it: the action under the gesture's getter,
 * an app as "package/class/label" under "<key>_string" and its launch intent URI under the key.
 */
public class AppChooserActivity extends Activity implements AdapterView.OnItemClickListener {
    static final String EXTRA_KEY = "gesture_key";
    /** Action codes from here on are the app (6) and the shortcut (7); they are not listed as actions. */
    static final int ACTION_APP = 6;
    private String key;
    /**
     * Runs parallel to the app rows: apps.get(i) is row i + ACTION_APP.
     */
    private final ArrayList<ResolveInfo> apps = new ArrayList<ResolveInfo>();

    public static void start(Activity activity, String key) {
        Intent intent = new Intent(activity, AppChooserActivity.class);
        intent.putExtra(EXTRA_KEY, key);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = getIntent().getStringExtra(EXTRA_KEY);
        String[] actions = getResources().getStringArray(R.array.g_s10_action_title_str);
        ArrayList<String> rows = new ArrayList<String>();
        // Only the first six entries are shown. The resource array needs at least six, or this
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < ACTION_APP; i++) {
            rows.add(actions[i]);
        }
        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> found = pm.queryIntentActivities(launcher, 0);
        // Sorted before both lists are filled, so the rows and apps stay in the same order.
        Collections.sort(found, new ResolveInfo.DisplayNameComparator(pm));
        for (ResolveInfo info : found) {
            apps.add(info);
            rows.add(info.loadLabel(pm).toString());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: row 2 saves action 2. Row 8 is apps.get(2), saved as action 6 with its
        // component string and intent URI.
        if (position < ACTION_APP) {
            LauncherSettings.setGesture(this, key, position, null, null);
        } else {
            ResolveInfo info = apps.get(position - ACTION_APP);
            ComponentName component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            String label = info.loadLabel(getPackageManager()).toString();
            // toUri(0) turns the launch intent into a string that Intent.parseUri can rebuild.
            LauncherSettings.setGesture(this, key, ACTION_APP, component.getPackageName() + "/" + component.getClassName() + "/" + label,
                    AppInfo.makeLaunchIntent(component).toUri(0));
        }
        // Finishes after either kind of choice. No result is set; the saved setting is the whole
        // outcome.
        finish();
    }
}
