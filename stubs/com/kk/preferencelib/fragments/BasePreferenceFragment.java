// Stand-in for the preference library's base settings fragment (com.kk.preferencelib): a
// PreferenceFragment with a title and the host context in `context` and `mContext`.
package com.kk.preferencelib.fragments;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;

public class BasePreferenceFragment extends PreferenceFragment {
    public Context context;
    // Public rather than protected: listener classes in the subclasses' package read it.
    public Context mContext;

    @Override
    public void onAttach(Context host) {
        super.onAttach(host);
        this.context = getActivity();
        this.mContext = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        this.mContext = getActivity();
    }

    /** The title shown by the settings activity for this screen. */
    public String getTitle() {
        return "";
    }
}
