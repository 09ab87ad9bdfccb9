package com.privodor.galaxy.setting.pref;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.privodor.galaxy.R;
import com.privodor.galaxy.ad.purchase.AdPurchaseDialogs;
import com.privodor.galaxy.ad.purchase.PurchaseStore;
import com.privodor.galaxy.gesture.AppChooserActivity;

/**
 * The gesture rows of GesturePreferences as a stand-alone screen. Every gesture but the two
 * swipes needs the purchase.
 */
public class GestureAndButtonsPrefActivity extends PreferenceActivity {
    private static final String[] KEYS = {"pref_guesture_swipe_down", "pref_guesture_swipe_up",
            "pref_guesture_pinch_in", "pref_guesture_pinch_out", "pref_guesture_desktop_double_tap",
            "pref_guesture_two_fingers_up", "pref_guesture_two_fingers_down",
            "pref_guesture_two_fingers_rotate_ccw", "pref_guesture_two_fingers_rotate_cw"};

    /**
     * Opens the chooser for the row's gesture, or the purchase dialog for a premium one while
     * unpaid.
     */
    public static void onGesturePreferenceClick(GestureAndButtonsPrefActivity activity, Preference preference) {
        String key = preference.getKey();
        if (!key.startsWith("pref_guesture_swipe") && !PurchaseStore.isPurchased(activity)) {
            AdPurchaseDialogs.showPurchaseDialog(activity, new org.b.a.a.a(activity));
            return;
        }
        AppChooserActivity.start(activity, key);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPreferenceManager().setSharedPreferencesName("trebuchet_preferences");
        addPreferencesFromResource(R.xml.preferences_guesture);
        for (int i = 0; i < KEYS.length; i++) {
            Preference preference = findPreference(KEYS[i]);
            if (preference != null) {
                preference.setOnPreferenceClickListener(new GestureAndButtonsClickListener(this));
            }
        }
    }
}
