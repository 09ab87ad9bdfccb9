/*
 * Builds the icon for the theme preference in ThemePreferences. It reads the current theme package
 * name and uses the launcher mipmap for four listed names. For any other name it uses that
 * package's application icon. The resulting view is then handed to iconThemePref.
 */
package com.privodor.galaxy.setting.pref.fragments;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.privodor.galaxy.R;
import com.privodor.galaxy.setting.pref.CustomPreference;
import com.privodor.galaxy.settings.LauncherSettings;

final class ThemeIconCallback implements CustomPreference.IconCallback {
    final ThemePreferences fragment;

    ThemeIconCallback(ThemePreferences themePreferences) {
        fragment = themePreferences;
    }

    @Override
    public final boolean onLoadIcon() {
        ImageView imageView = new ImageView(fragment.getActivity());
        String s = LauncherSettings.getThemePackageName(fragment.getActivity());
        try {
            // TextUtils.equals treats null as unequal to each listed string, so a null name goes
            // to the package-manager branch.
            if (TextUtils.equals(s, "com.privodor.galaxy.s8") || TextUtils.equals(s, "com.privodor.galaxy") || TextUtils.equals(s, "com.privodor.galaxy.s8_unity") || TextUtils.equals(s, "com.privodor.galaxy_unity")) {
                imageView.setImageResource(R.mipmap.ic_launcher);
            } else {
                imageView.setImageDrawable(fragment.getActivity().getPackageManager().getApplicationIcon(s));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        fragment.iconThemePref.setIconView(imageView);
        return true;
    }
}
