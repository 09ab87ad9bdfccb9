/*
 * Settings page showing app information. It loads its entries from preferences_about, attaches a
 * click handler to the version and rate entries when they exist, and fills the version entry's
 * title with the running app's version name each time the page resumes.
 */
package com.privodor.galaxy.setting.pref.fragments;

import android.os.Bundle;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kk.preferencelib.fragments.BasePreferenceFragment;
import com.privodor.galaxy.R;
import com.privodor.galaxy.util.AppUtils;

public class AboutPreferences extends BasePreferenceFragment {
    String packageName;
    Preference ratePref;
    Preference versionPref;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.preferences_about);
        // mContext and packageName are filled here, before the listeners are created, so handlers
        // holding this fragment can read them.
        this.mContext = getActivity();
        this.packageName = this.mContext.getPackageName();
        this.versionPref = findPreference("setting_about_version");
        this.ratePref = findPreference("setting_about_rate");
        if (this.versionPref != null) {
            this.versionPref.setOnPreferenceClickListener(new AboutVersionClickListener(this));
        }
        if (this.ratePref != null) {
            this.ratePref.setOnPreferenceClickListener(new AboutRateClickListener(this));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.versionPref != null) {
            // The version name is inserted into the pref_about_version_desc format string. Because
            // this runs in onResume, the title is rebuilt every time the page comes back into
            // view.
            this.versionPref.setTitle(String.format(this.mContext.getResources().getString(R.string.pref_about_version_desc), new Object[]{AppUtils.getVersionName(this.mContext)}));
        }
    }
}
