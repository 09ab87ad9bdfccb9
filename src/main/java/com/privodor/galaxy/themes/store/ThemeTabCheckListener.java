package com.privodor.galaxy.themes.store;

import android.content.Context;
import android.widget.RadioGroup;

import com.charging.util.EventLogger;
import com.privodor.galaxy.R;

/**
 * 选中不同的Tab，其文案需要变化
 */
final class ThemeTabCheckListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * Each known radio id sets the action bar title, switches the tab host by tag and logs the click.
     * The tag strings must match the tags the tabs were added with.
     */
    final LOStoreTabHostActivity activity;
    ThemeTabCheckListener(LOStoreTabHostActivity a) {
        this.activity = a;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int tab) {
        switch (tab) {
            case R.id.radio1: {
                // 主题
                activity.actionBar.setTitle(R.string.title_theme_store_activity);
                activity.tabHost.setCurrentTabByTag("THEME");
                EventLogger.logEvent(activity, "picks_click_theme_tab");
                break;
            }
            case R.id.radio2: {
                // 锁屏
                activity.actionBar.setTitle(R.string.title_locker_activity);
                activity.tabHost.setCurrentTabByTag("LOCKER");
                // The extra event is logged only when the store was opened from the theme entry.
                if (activity.useDefaultTab) {
                    Context context = activity.getApplicationContext();
                    EventLogger.logEvent(context, "click_theme_click_locker_tab");
                }
                break;
            }
            case R.id.radio3: {
                // 壁纸
                activity.actionBar.setTitle(R.string.title_wallpaper_store_activity);
                activity.tabHost.setCurrentTabByTag("WALLPAPER");
                if (activity.useDefaultTab) {
                    Context context = activity.getApplicationContext();
                    EventLogger.logEvent(context, "click_theme_click_wallpaper_tab");
                }
                EventLogger.logEvent(activity, "picks_click_wallpaper_tab");
                break;
            }
            // Unknown ids return here, so the menu is cleared only after one of the three tabs was
            // chosen.
            default: {
                return;
            }
        }

        LOStoreTabHostActivity.clearMenu(activity);
    }
}
