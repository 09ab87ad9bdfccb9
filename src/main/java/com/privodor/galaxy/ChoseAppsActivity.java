package com.privodor.galaxy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.privodor.galaxy.settings.LauncherSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ticks the apps to lock: lists the launchable apps, except the packages in excludes
 * ("package;package;"), with the given ones ticked, and stores every change as the locked apps.
 */
public class ChoseAppsActivity extends Activity implements AdapterView.OnItemClickListener {
    static final String EXTRA_CHECKED = "checked_apps";
    static final String EXTRA_EXCLUDES = "excludes";
    static final String EXTRA_TITLE = "title";
    private final ArrayList<String> packages = new ArrayList<String>();
    private ListView list;

    public static void start(Activity activity, ArrayList<String> checked, String excludes, String title, int requestCode) {
        Intent intent = new Intent(activity, ChoseAppsActivity.class);
        intent.putStringArrayListExtra(EXTRA_CHECKED, checked);
        intent.putExtra(EXTRA_EXCLUDES, excludes);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra(EXTRA_TITLE));
        String excludes = intent.getStringExtra(EXTRA_EXCLUDES);
        ArrayList<String> checked = intent.getStringArrayListExtra(EXTRA_CHECKED);
        PackageManager pm = getPackageManager();
        List<ResolveInfo> found = pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        Collections.sort(found, new ResolveInfo.DisplayNameComparator(pm));
        ArrayList<String> labels = new ArrayList<String>();
        for (ResolveInfo info : found) {
            String pkg = info.activityInfo.packageName;
            if (!packages.contains(pkg) && (excludes == null || !(";" + excludes).contains(";" + pkg + ";"))) {
                packages.add(pkg);
                labels.add(info.loadLabel(pm).toString());
            }
        }
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        for (int i = 0; i < packages.size(); i++) {
            list.setItemChecked(i, checked != null && checked.contains(packages.get(i)));
        }
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StringBuilder locked = new StringBuilder();
        for (int i = 0; i < packages.size(); i++) {
            if (list.isItemChecked(i)) {
                locked.append(packages.get(i)).append(';');
            }
        }
        LauncherSettings.setLockedApps(this, locked.toString());
        setResult(RESULT_OK);
    }
}
