/*
 * Click listener that switches its theme tab activity to the second tab, index 1, whatever view
 * was clicked.
 */
package com.privodor.galaxy.themes.store;

import android.view.View;

final class SecondTabClickListener implements View.OnClickListener {
    final ThemeTabActivity activity;
    SecondTabClickListener(ThemeTabActivity a) {
        this.activity = a;
    }

    @Override
    public final void onClick(View view) {
        activity.selectTab(1);
    }
}
