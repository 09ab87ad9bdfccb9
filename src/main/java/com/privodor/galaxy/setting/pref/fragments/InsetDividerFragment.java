/*
 * Sets up a preference fragment that stores its values in a fixed shared-preferences file and pads
 * list dividers on both sides. The work is done in lifecycle order: onCreate picks the file,
 * onCreateView wraps the divider it finds, and onResume wraps it again only when it is not already
 * an InsetDrawable.
 */
package com.privodor.galaxy.setting.pref.fragments;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.kk.preferencelib.fragments.BasePreferenceFragment;
import com.privodor.galaxy.R;

/**
 * Preference fragment whose list dividers are inset on both sides.
 */
public class InsetDividerFragment extends BasePreferenceFragment {

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences inflated after this call bind to this named file rather than to the default
        // one.
        getPreferenceManager().setSharedPreferencesName("trebuchet_preferences");
    }

    @Override public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if(v != null) {
            ListView list = (ListView) v.findViewById(android.R.id.list);
            if(list != null) {
                Drawable div = list.getDivider();
                if(div != null) {
                    // getDimension returns pixels as a float, and the cast truncates, so 16.8
                    // becomes 16.
                    int padding = (int) getResources().getDimension(R.dimen.pref_divider_inset);
                    // There is no InsetDrawable check here, so this step relies on the view being
                    // freshly created.
                    list.setDivider(new InsetDrawable(div, padding, 0, padding, 0));
                }
                // setDivider resets the height to the drawable's intrinsic height, so the
                // one-pixel height must be set afterwards. It is also applied when there is no
                // divider.
                list.setDividerHeight(1);
            }
        }
        return v;
    }

    /**
     * Reapplies the inset after subclasses may have replaced the divider in onViewCreated, which
     * runs before this. A divider that is already inset is kept as it is.
     */
    @Override public void onResume() {
        super.onResume();
        View v = getView();
        if(v != null) {
            ListView list = (ListView) v.findViewById(android.R.id.list);
            if(list != null) {
                Drawable div = list.getDivider();
                // Wrapping an InsetDrawable again would nest the padding, for example turning 16
                // into 32 pixels on each side.
                if(div != null && !(div instanceof InsetDrawable)) {
                    int padding = (int) getResources().getDimension(R.dimen.pref_divider_inset);
                    list.setDivider(new InsetDrawable(div, padding, 0, padding, 0));
                }
                // This is repeated because any divider replacement resets the height.
                list.setDividerHeight(1);
            }
        }
    }
}
