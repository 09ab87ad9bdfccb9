/*
 * Hosts the store's theme and wallpaper pages as two tab activities in a TabHost, selected through
 * a RadioGroup whose first checked button comes from the launch extra. start() puts the tab name
 * into the intent that onCreate reads back. checkStoragePermission asks for storage access when
 * needed, and onRequestPermissionsResult answers a grant by broadcasting the two theme-view
 * actions. The menu saved in onCreateOptionsMenu is what clearMenu empties, and
 * onOptionsItemSelected opens the Play Store or shows a toast when it is absent.
 */
package com.privodor.galaxy.themes.store;

import android.Manifest;
import android.app.ActionBar;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.lib.pick.service.AppPicksConfigService;
import com.privodor.galaxy.R;
import com.privodor.galaxy.util.AppUtils;

public class LOStoreTabHostActivity extends TabActivity {
    /**
     * Tab name from the EXTRA_TAB_STRING extra; null when the launch intent carries none.
     */
    private String tabName;
    /**
     * Ratio of store_tab_icon_size to store_tab_icon_base, applied to both tab icons in onCreate.
     */
    private float scale;
    private RadioGroup radioGroup;
    TabHost tabHost;
    Menu menu;
    ActionBar actionBar;
    /**
     * Set in onCreate whenever the extra is missing or matches neither WALLPAPER nor LOCKER, that
     * is whenever radio1 is checked.
     */
    boolean useDefaultTab = false;
    BroadcastReceiver appPicksReceiver = new AppPicksReceiver(this);

    public static void start(Context context, String tabName) {
        Intent i = new Intent(context, LOStoreTabHostActivity.class);
        // NEW_TASK is what allows start() to be called with a context that is not an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Read back in onCreate, where WALLPAPER and LOCKER pick their buttons and any other value
        // picks the first one.
        i.putExtra("EXTRA_TAB_STRING", tabName);
        context.startActivity(i);
    }

    /**
     * A no-op until onCreateOptionsMenu has stored the menu; the menu is made again afterwards.
     */
    static void clearMenu(LOStoreTabHostActivity activity) {
        if (activity.menu != null) {
            activity.menu.clear();
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Returns true only when the permission is already held, and always on API levels below M;
     * otherwise it asks and returns false, and the answer arrives later in
     * onRequestPermissionsResult under request code 1001.
     */
    public final boolean checkStoragePermission() {
        boolean isGranted=false;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            int hasStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
                final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE};
                // The code 1001 has to match the case in onRequestPermissionsResult, which reloads
                // the theme views on a grant.
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1001);
            }else{
                isGranted=true;
            }
        }else{
            isGranted=true;
        }
        return isGranted;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenMetrics.loadDisplayMetrics(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_tabhost);
        actionBar = getActionBar();
        tabHost = this.getTabHost();
        // Turns off the strip drawn under the tab widgets.
        tabHost.getTabWidget().setStripEnabled(false);

        Intent intent;
        intent = new Intent(this, ThemeTabActivity.class);
        // Tag and indicator text are both THEME, and each tab runs its own activity from the
        // intent given here.
        tabHost.addTab(tabHost.newTabSpec("THEME").setIndicator("THEME")
                .setContent(intent));

        intent = new Intent(this, WallpaperTabActivity.class);
        tabHost.addTab(tabHost.newTabSpec("WALLPAPER").setIndicator("WALLPAPER")
                .setContent(intent));

        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        // The listener is attached before any check() call below, so the initial selection also
        // goes through it.
        radioGroup.setOnCheckedChangeListener(new ThemeTabCheckListener(this));

        Resources res = getResources();
        // Example: with a 36dp icon size and a 48dp base, scale is 0.75, so a drawable with a
        // minimum width of 64px gets bounds 48px wide. The bounds must be set here because
        // setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws with the bounds it
        // is given.
        scale = res.getDimension(R.dimen.store_tab_icon_size) / res.getDimension(R.dimen.store_tab_icon_base);
        RadioButton btn = (RadioButton) findViewById(R.id.radio1);
        Drawable top_Drawable = res.getDrawable(R.drawable.tab_theme_icon);
        top_Drawable.setBounds(0, 0, (int) (top_Drawable.getMinimumWidth() * scale), (int) (top_Drawable.getMinimumHeight() * scale));
        btn.setCompoundDrawables(null, top_Drawable, null, null);

        btn = (RadioButton) findViewById(R.id.radio3);
        Drawable top_Drawable_w = res.getDrawable(R.drawable.tab_wallpaper_icon);
        top_Drawable_w.setBounds(0, 0, (int) (top_Drawable_w.getMinimumWidth() * scale), (int) (top_Drawable_w.getMinimumHeight() * scale));
        btn.setCompoundDrawables(null, top_Drawable_w, null, null);

        AppPicksConfigService.start(this);

        // getStringExtra returns null when the extra is absent, and that case falls to the default
        // branch below.
        tabName = getIntent() != null ? getIntent().getStringExtra("EXTRA_TAB_STRING") : null;
        if (tabName != null) {
            if (TextUtils.equals(tabName, "WALLPAPER")) {
                radioGroup.check(R.id.radio3);
            } else if (TextUtils.equals(tabName, "LOCKER")) {
                radioGroup.check(R.id.radio2);
            } else {
                useDefaultTab = true;
                radioGroup.check(R.id.radio1);
            }
        } else {
            useDefaultTab = true;
            radioGroup.check(R.id.radio1);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The reference is kept so clearMenu can empty the menu later. The one item is the Play
        // Store, matched by its title in onOptionsItemSelected.
        this.menu = menu;
        menu.add(R.string.menu_play_store);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the empty catch still lets super.onDestroy run.
        try {
            unregisterReceiver(appPicksReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is found by comparing its title with the string resource, because
        // onCreateOptionsMenu added it without an item id.
        if (getString(R.string.menu_play_store).equals(item.getTitle())) {

            // The package check comes first, so startActivity is only given the store component
            // when that app is present.
            if (AppUtils.isAppInstalled(this,"com.android.vending")) {

                Intent i = new Intent();
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setAction(Intent.ACTION_MAIN);
                i.setComponent(new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity"));
                startActivity(i);
            } else {
                Toast.makeText(this, R.string.play_store_not_installed, Toast.LENGTH_SHORT).show();
            }
        }

        // Every item is reported as handled, including items whose title did not match.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1001: {
                // An empty grantResults array means the request was interrupted, and that case is
                // treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent intent = new Intent();
                    intent.setAction(ThemeOnlineView.ACTION_ONLINE_THEME);
                    // ThemeInstalledView listens for ACTION_INSTALLED_THEME only between its
                    // onShow and onHide, so it reloads only while it is shown.
                    sendBroadcast(intent);

                    intent = new Intent();
                    intent.setAction(ThemeInstalledView.ACTION_INSTALLED_THEME);
                    sendBroadcast(intent);
                } else {
                    Toast.makeText(this,R.string.storage_permission_denied,Toast.LENGTH_LONG).show();
                }

                break;
            }
            default: {
                // Other request codes go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

}
