/*
 * Runnable that makes its tab activity refresh its views each time it runs.
 */
package com.privodor.galaxy.themes.store;

final class TabRefreshRunnable implements Runnable {
    final ThemeTabActivity activity;
    TabRefreshRunnable(ThemeTabActivity a) {
        this.activity = a;
    }

    @Override
    public final void run() {
        activity.refreshViews();
    }
}
