/*
 * Keeps the settings activity's title in step with the fragment shown under
 * SettingsActivity.FRAGMENT_TAG whenever the fragment back stack changes.
 */
package com.privodor.galaxy.setting.pref;

import android.app.FragmentManager;

import com.kk.preferencelib.fragments.BasePreferenceFragment;

final class SettingsBackStackListener implements FragmentManager.OnBackStackChangedListener {
    final SettingsActivity activity;

    SettingsBackStackListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackStackChanged() {
        // The lookup is by tag, so the title comes from whichever fragment currently holds that
        // tag after the push or pop.
        BasePreferenceFragment setting = (BasePreferenceFragment) activity.getFragmentManager().findFragmentByTag(SettingsActivity.FRAGMENT_TAG);
        activity.updateTitle(setting.getTitle());
    }
}
