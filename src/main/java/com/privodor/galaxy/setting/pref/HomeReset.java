package com.privodor.galaxy.setting.pref;

import android.app.Activity;
import android.os.Bundle;

/**
 * A second HOME activity, disabled in the manifest. GeneralPreferences enables it while it opens
 * the home chooser, so the system forgets the preferred home and asks again; chosen, it just
 * closes.
 */
public class HomeReset extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
