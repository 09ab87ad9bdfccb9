package com.privodor.galaxy.setting.pref.fragments;

import android.content.Context;
import android.os.Build;

import com.kk.preferencelib.preferences.SwitchCompatPreference;

final class HomeDefaultChangeListener implements SwitchCompatPreference.OnValueChangeListener {
    final ThemePreferences2 fragment;

    HomeDefaultChangeListener(ThemePreferences2 themePreferences) {
        fragment = themePreferences;
    }

    /**
     * value must be a non-null Boolean, since unboxing null throws. The dialog shows only for true
     * with the switch already checked; the chooser opens only for false with it unchecked.
     */
    @Override
    public final void onValueChange(Object value) {
        if ((Boolean) value) {
            if (fragment.defaultLauncherPref.isChecked()) {
                ThemePreferences2 themePreferences = fragment;
                Context activity = fragment.getActivity();
                com.afollestad.materialdialogs.h.a builder = new com.afollestad.materialdialogs.h.a(activity);
                String brand = Build.BRAND;
                // Brand names are compared case-sensitively, so "samsung" must stay lowercase to
                // match.
                if (brand.equals("Xiaomi")) {
                    builder.b(activity.getResources().getString(2131362216));
                } else if (brand.equals("Meizu")) {
                    builder.b(activity.getResources().getString(2131362214));
                } else if (brand.equals("HONOR")) {
                    builder.b(activity.getResources().getString(2131362213));
                } else if (brand.equals("samsung")) {
                    builder.b(activity.getResources().getString(2131362215));
                } else {
                    builder.b(activity.getResources().getString(2131361991));
                }
                builder.a(2131362217);
                builder.c(2131362217).a(new ConfirmDialogCallback(themePreferences, activity)).a(new ChargingDismissListener(themePreferences)).c().show();
            }
        } else if (!fragment.defaultLauncherPref.isChecked()) {
            ThemePreferences2.chooseDefaultHome(fragment.getActivity());
        }
    }
}
