/*
 * Lists apps with badge check boxes for DefaultBadgeAppsActivity. The activity passes the apps
 * with the defaults first, the index where defaults end, and the saved package set. Ticking a box
 * edits that set in place and marks the adapter changed; the activity later saves the set.
 * loadApps supplies the launchable apps for both badge screens.
 */
package com.privodor.galaxy.appbadge;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privodor.galaxy.AppInfo;
import com.privodor.galaxy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The rows of DefaultBadgeAppsActivity: one per app with a badge check box, the default apps
 * first and then the apps the user added, and a last "more apps" row.
 */
public class BadgeAppsAdapter extends BaseAdapter {
    private static final int TYPE_APP = 0;
    private static final int TYPE_MORE = 1;
    final Activity context;
    final ArrayList<AppInfo> apps;
    /** Rows below this index are the default apps. */
    private final int defaultCount;
    /** Packages ticked on screen; DefaultBadgeAppsActivity saves them. */
    final Set<String> selected;
    /**
     * Set on every toggle, even one later undone; the activity checks it before leaving and clears
     * it after saving.
     */
    boolean changed;
    final FloatingBadgeToast fallbackNotifier;
    final OverlayBadgeWindow helper;

    /**
     * Stored as the row's tag, so a recycled row reuses its views instead of creating new ones.
     */
    static class AppViewHolder {
        TextView title;
        CheckBox checkBox;
    }

    BadgeAppsAdapter(Activity context, ArrayList<AppInfo> apps, int defaultCount, Set<String> selected) {
        this.context = context;
        this.apps = apps;
        this.defaultCount = defaultCount;
        // The set is held by reference, so ticks change the caller's set directly.
        this.selected = selected;
        // the toast's reflection calls TN.show(), which takes a window token from API 25 on
        this.fallbackNotifier = Build.VERSION.SDK_INT < 25 ? FloatingBadgeToast.getInstance(context) : null;
        this.helper = OverlayBadgeWindow.getInstance(context);
    }

    /** Records the app's badge choice from its check box. */
    static void handleBadgeSwitch(BadgeAppsAdapter adapter, CompoundButton button, boolean checked, AppInfo app) {
        // Keyed by package, which is unique per row because loadApps keeps one entry per package.
        String pkg = app.componentName.getPackageName();
        if (checked) {
            adapter.selected.add(pkg);
        } else {
            adapter.selected.remove(pkg);
        }
        adapter.changed = true;
    }

    /** The launchable apps, one per package, as AppInfo with their label as title. */
    static ArrayList<AppInfo> loadApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> found = pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        ArrayList<String> packages = new ArrayList<String>();
        for (ResolveInfo info : found) {
            if (!packages.contains(info.activityInfo.packageName)) {
                packages.add(info.activityInfo.packageName);
                AppInfo app = new AppInfo();
                app.componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                app.title = info.loadLabel(pm).toString();
                app.intent = AppInfo.makeLaunchIntent(app.componentName);
                apps.add(app);
            }
        }
        return apps;
    }

    @Override
    public int getCount() {
        // One extra row for "more apps", so the count is 1 even with no apps.
        return apps.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The "more apps" row has no item and returns null.
        return position < apps.size() ? apps.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // With two view types, ListView only offers a recycled view of the same type, which makes
        // the TextView cast below safe.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < apps.size() ? TYPE_APP : TYPE_MORE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_MORE) {
            TextView more = convertView != null ? (TextView) convertView : new TextView(context);
            more.setText(R.string.badge_more_apps);
            // Padding values are raw pixels, not dp.
            more.setPadding(32, 32, 32, 32);
            more.setOnClickListener(new NotificationAccessClickListener(this));
            return more;
        }
        AppViewHolder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setPadding(32, 16, 32, 16);
            holder = new AppViewHolder();
            holder.title = new TextView(context);
            holder.checkBox = new CheckBox(context);
            row.addView(holder.title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(holder.checkBox);
            row.setTag(holder);
            // Tapping anywhere in the row goes to ForwardClickListener, which is given this row's
            // holder.
            row.setOnClickListener(new ForwardClickListener(this, holder));
            convertView = row;
        } else {
            holder = (AppViewHolder) convertView.getTag();
        }
        AppInfo app = apps.get(position);
        holder.title.setText(app.title);
        // The old listener is removed first. Otherwise setChecked on a recycled row would fire it
        // and record a change for the app the row showed before.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(selected.contains(app.componentName.getPackageName()));
        // Rows below defaultCount get AppBadgeSwitchListener, and the added apps get
        // BadgeSwitchListener.
        holder.checkBox.setOnCheckedChangeListener(position < defaultCount
                ? new AppBadgeSwitchListener(this, app) : new BadgeSwitchListener(this, app));
        return convertView;
    }
}
