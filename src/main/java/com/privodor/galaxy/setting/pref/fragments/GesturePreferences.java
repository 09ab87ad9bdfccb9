/*
 * Settings page for launcher gestures. Each of nine gesture entries gets a click listener in
 * onCreate. Seven of them (all but swipe up and swipe down) also pass through
 * SettingsActivity.applyPurchaseCheck when the app is not purchased. Each entry's summary shows
 * the action currently stored in LauncherSettings. Summaries are built in onCreate after the
 * entries are found, and rebuilt in every onResume from the stored action number, the
 * g_s10_action_title_str title array and, for some action numbers, extra stored data.
 */
package com.privodor.galaxy.setting.pref.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import com.privodor.galaxy.R;
import com.privodor.galaxy.gesture.AppChooserActivity;
import com.privodor.galaxy.setting.pref.SettingsActivity;
import com.privodor.galaxy.settings.LauncherSettings;
import com.privodor.galaxy.util.AppUtils;
import com.privodor.galaxy.util.ComponentNameUtils;

import java.net.URISyntaxException;

public class GesturePreferences extends InsetDividerFragment implements Preference.OnPreferenceChangeListener {
    /**
     * One field per gesture entry. Each stays null when the preferences XML has no entry with that
     * key, and every later use checks for null first.
     */
    private Preference pinchInPref;
    private Preference pinchOutPref;
    private Preference doubleTapPref;
    private Preference twoFingersUpPref;
    private Preference twoFingersDownPref;
    private Preference rotateCcwPref;
    private Preference rotateCwPref;
    private Preference swipeDownPref;
    private Preference swipeUpPref;

    /**
     * Opens the app chooser keyed by the preference's key, so the chosen app is tied to that one
     * gesture entry.
     */
    public static void openAppChooser(Activity activity, Preference preference) {
        AppChooserActivity.start(activity, preference.getKey());
    }

    /**
     * Picks the summary text for one gesture from its stored action number "which". Action 6 shows
     * part of a stored component string, action 7 shows a name from a stored intent, and action
     * 101 shows a fixed string. Any other number indexes the strings array directly.
     */
    private static void applySummary(Context context, int which, String prefKey, Preference preference, String[] strings) {
        if (which == 6) {
            // Branch 6 reads the gesture string stored under prefKey, the separate "_string" key
            // passed in by the caller, not the entry's own key.
            String shortcut = LauncherSettings.getGestureString(context, prefKey);
            String[] split = ComponentNameUtils.splitComponent(shortcut);
            // Only the third element of the split component becomes the summary. If the split
            // yields fewer than three elements, the exception is caught here and the summary keeps
            // its previous text.
            if (split != null) {
                try {
                    preference.setSummary(split[2]);
                } catch (Exception e) {
                }
            }
        } else if (which == 7) {
            // Branch 7 reads the intent URI stored under the entry's own key, unlike branch 6.
            String svalue = LauncherSettings.getGestureIntentUri(context, preference.getKey());
            String intentName;
            try {
                // The name comes from the "shortcut_extra_name" extra. If that extra is missing or
                // the URI fails to parse, the title at index 7 of the array is used.
                intentName = Intent.parseUri(svalue, 0).getStringExtra("shortcut_extra_name");
                if (intentName == null) {
                    intentName = strings[which];
                }
            } catch (URISyntaxException e) {
                intentName = strings[which];
            }
            preference.setSummary(intentName);
        } else if (which == 101) {
            preference.setSummary(context.getResources().getString(R.string.g_guess));
        } else {
            // The action number is used directly as the array index. For example, with a stored
            // value of 3 the summary is strings[3]. A value outside the array throws here and is
            // handled by the caller.
            preference.setSummary(strings[which]);
        }
    }

    /**
     * Rebuilds all nine summaries from LauncherSettings, skipping entries that were not found. For
     * each gesture, any exception from applySummary leads to one retry with action 0. For example,
     * a stored action past the end of the title array falls back to strings[0]. That retry is not
     * itself guarded.
     */
    private void refreshSummaries() {
        // The title array is loaded once and shared by all nine gestures.
        String[] actions = getResources().getStringArray(R.array.g_s10_action_title_str);
        if (this.swipeDownPref != null) {
            int which = LauncherSettings.getSwipeDownAction(getActivity());
            try {
                applySummary(getActivity(), which, "pref_guesture_swipe_down_string", this.swipeDownPref, actions);
            } catch (Exception e) {
                applySummary(getActivity(), 0, "pref_guesture_swipe_down_string", this.swipeDownPref, actions);
            }
        }
        if (this.swipeUpPref != null) {
            int which = LauncherSettings.getSwipeUpAction(getActivity());
            try {
                applySummary(getActivity(), which, "pref_guesture_swipe_up_string", this.swipeUpPref, actions);
            } catch (Exception e) {
                applySummary(getActivity(), 0, "pref_guesture_swipe_up_string", this.swipeUpPref, actions);
            }
        }
        if (this.pinchInPref != null) {
            int which = LauncherSettings.getPinchInAction(getActivity());
            try {
                applySummary(getActivity(), which, "pref_guesture_pinch_in_string", this.pinchInPref, actions);
            } catch (Exception e) {
                applySummary(getActivity(), 0, "pref_guesture_pinch_in_string", this.pinchInPref, actions);
            }
        }
        if (this.pinchOutPref != null) {
            int which = LauncherSettings.getPinchOutAction(getActivity());
            try {
                applySummary(getActivity(), which, "pref_guesture_pinch_out_string", this.pinchOutPref, actions);
            } catch (Exception e) {
                applySummary(getActivity(), 0, "pref_guesture_pinch_out_string", this.pinchOutPref, actions);
            }
        }
        if (this.doubleTapPref != null) {
            int which = LauncherSettings.getDesktopDoubleTapAction(getActivity());
            try {
                applySummary(getActivity(), which, "pref_guesture_desktop_double_tap_string", this.doubleTapPref, actions);
            } catch (Exception e) {
                applySummary(getActivity(), 0, "pref_guesture_desktop_double_tap_string", this.doubleTapPref, actions);
            }
        }
        if (this.twoFingersUpPref != null) {
            int which = LauncherSettings.getTwoFingersUpAction(getActivity());
            try {
                applySummary(getActivity(), which, "pref_guesture_two_fingers_up_string", this.twoFingersUpPref, actions);
            } catch (Exception e) {
                applySummary(getActivity(), 0, "pref_guesture_two_fingers_up_string", this.twoFingersUpPref, actions);
            }
        }
        if (this.twoFingersDownPref != null) {
            int which = LauncherSettings.getTwoFingersDownAction(getActivity());
            try {
                applySummary(getActivity(), which, "pref_guesture_two_fingers_down_string", this.twoFingersDownPref, actions);
            } catch (Exception e) {
                applySummary(getActivity(), 0, "pref_guesture_two_fingers_down_string", this.twoFingersDownPref, actions);
            }
        }
        if (this.rotateCcwPref != null) {
            int which = LauncherSettings.getTwoFingersRotateCcwAction(getActivity());
            try {
                applySummary(getActivity(), which, "pref_guesture_two_fingers_rotate_ccw_string", this.rotateCcwPref, actions);
            } catch (Exception e) {
                applySummary(getActivity(), 0, "pref_guesture_two_fingers_rotate_ccw_string", this.rotateCcwPref, actions);
            }
        }
        if (this.rotateCwPref != null) {
            int which = LauncherSettings.getTwoFingersRotateCwAction(getActivity());
            try {
                applySummary(getActivity(), which, "pref_guesture_two_fingers_rotate_cw_string", this.rotateCwPref, actions);
            } catch (Exception e) {
                applySummary(getActivity(), 0, "pref_guesture_two_fingers_rotate_cw_string", this.rotateCwPref, actions);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.preferences_guesture);
        this.swipeDownPref = findPreference("pref_guesture_swipe_down");
        if (this.swipeDownPref != null) {
            // Each entry gets its own GestureClickListener instance, all pointing back to this
            // fragment.
            this.swipeDownPref.setOnPreferenceClickListener(new GestureClickListener(this));
        }
        this.swipeUpPref = findPreference("pref_guesture_swipe_up");
        if (this.swipeUpPref != null) {
            this.swipeUpPref.setOnPreferenceClickListener(new GestureClickListener(this));
        }
        this.pinchInPref = findPreference("pref_guesture_pinch_in");
        if (this.pinchInPref != null) {
            this.pinchInPref.setOnPreferenceClickListener(new GestureClickListener(this));
        }
        this.pinchOutPref = findPreference("pref_guesture_pinch_out");
        if (this.pinchOutPref != null) {
            this.pinchOutPref.setOnPreferenceClickListener(new GestureClickListener(this));
        }
        this.doubleTapPref = findPreference("pref_guesture_desktop_double_tap");
        if (this.doubleTapPref != null) {
            this.doubleTapPref.setOnPreferenceClickListener(new GestureClickListener(this));
        }
        this.twoFingersUpPref = findPreference("pref_guesture_two_fingers_up");
        if (this.twoFingersUpPref != null) {
            this.twoFingersUpPref.setOnPreferenceClickListener(new GestureClickListener(this));
        }
        this.twoFingersDownPref = findPreference("pref_guesture_two_fingers_down");
        if (this.twoFingersDownPref != null) {
            this.twoFingersDownPref.setOnPreferenceClickListener(new GestureClickListener(this));
        }
        this.rotateCcwPref = findPreference("pref_guesture_two_fingers_rotate_ccw");
        if (this.rotateCcwPref != null) {
            this.rotateCcwPref.setOnPreferenceClickListener(new GestureClickListener(this));
        }
        this.rotateCwPref = findPreference("pref_guesture_two_fingers_rotate_cw");
        if (this.rotateCwPref != null) {
            this.rotateCwPref.setOnPreferenceClickListener(new GestureClickListener(this));
        }
        Activity activity = getActivity();
        // The purchase check runs only when an activity is attached and the app is not purchased.
        // It covers the seven gestures other than swipe up and swipe down.
        if (activity != null && !AppUtils.isPurchased(activity)) {
            SettingsActivity.applyPurchaseCheck(activity, this.pinchInPref);
            SettingsActivity.applyPurchaseCheck(activity, this.pinchOutPref);
            SettingsActivity.applyPurchaseCheck(activity, this.doubleTapPref);
            SettingsActivity.applyPurchaseCheck(activity, this.twoFingersUpPref);
            SettingsActivity.applyPurchaseCheck(activity, this.twoFingersDownPref);
            SettingsActivity.applyPurchaseCheck(activity, this.rotateCcwPref);
            SettingsActivity.applyPurchaseCheck(activity, this.rotateCwPref);
        }
        // Runs after every field above is assigned, so the null checks in refreshSummaries see
        // which entries really exist.
        refreshSummaries();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        // Returning false makes the preference framework discard any new value that reaches this
        // listener, so nothing is stored through it.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The summaries are re-read on every resume, so a gesture action stored while this page
        // was not visible appears when it returns.
        refreshSummaries();
    }
}
