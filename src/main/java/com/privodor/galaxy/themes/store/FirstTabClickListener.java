/*
 * Click listener that switches its theme tab activity to the first tab, index 0, whatever view was
 * clicked.
 */
package com.privodor.galaxy.themes.store;

import android.view.View;

final class FirstTabClickListener implements View.OnClickListener {
    final ThemeTabActivity activity;
    FirstTabClickListener(ThemeTabActivity a) {
        this.activity = a;
    }

    @Override
    public final void onClick(View view) {
        activity.selectTab(0);
    }
}
