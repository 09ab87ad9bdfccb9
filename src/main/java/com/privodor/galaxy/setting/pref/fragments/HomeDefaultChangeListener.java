/*
 * Reacts to changes of a switch preference in GeneralPreferences that concern the default home
 * screen. A true value opens a dialog only if defaultLauncherPref is checked. A false value calls
 * chooseDefaultHome only if that preference is unchecked. In every other combination nothing
 * happens.
 */
package com.privodor.galaxy.setting.pref.fragments;

import android.content.Context;
import android.os.Build;

import com.afollestad.materialdialogs.MaterialDialog;
import com.kk.preferencelib.preferences.SwitchCompatPreference;
import com.privodor.galaxy.R;

final class HomeDefaultChangeListener implements SwitchCompatPreference.OnValueChangeListener {
    final GeneralPreferences fragment;

    HomeDefaultChangeListener(GeneralPreferences generalPreferences) {
        fragment = generalPreferences;
    }

    @Override
    public final void onValueChange(Object value) {
        // The value is cast and unboxed, so a null value throws NullPointerException and a
        // non-Boolean value throws ClassCastException.
        if ((Boolean) value) {
            if (fragment.defaultLauncherPref.isChecked()) {
                Context activity = fragment.getActivity();
                MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
                // Brand comparisons are exact and case-sensitive. For example, "Samsung" or
                // "xiaomi" gets the generic hint, and only "samsung" or "Xiaomi" match.
                String brand = Build.BRAND;
                if (brand.equals("Xiaomi")) {
                    builder.content(activity.getResources().getString(R.string.default_launcher_hint_xiaomi));
                } else if (brand.equals("Meizu")) {
                    builder.content(activity.getResources().getString(R.string.default_launcher_hint_meizu));
                } else if (brand.equals("HONOR")) {
                    builder.content(activity.getResources().getString(R.string.default_launcher_hint_honor));
                } else if (brand.equals("samsung")) {
                    builder.content(activity.getResources().getString(R.string.default_launcher_hint_samsung));
                } else {
                    builder.content(activity.getResources().getString(R.string.default_launcher_hint_other));
                }
                builder.title(R.string.set_default_launcher);
                // The positive button reuses the title string. Both the confirm callback and the
                // dismiss listener are given the fragment, and the callback also gets the
                // activity.
                builder.positiveText(R.string.set_default_launcher).callback(new ConfirmDialogCallback(fragment, activity)).dismissListener(new ChargingDismissListener(fragment)).build().show();
            }
        } else if (!fragment.defaultLauncherPref.isChecked()) {
            GeneralPreferences.chooseDefaultHome(fragment.getActivity());
        }
    }
}
