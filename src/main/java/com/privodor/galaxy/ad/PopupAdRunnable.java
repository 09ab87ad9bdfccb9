/*
 * Task that PopupAdScheduler posts to show a popup ad. It reads the scheduler's source when it
 * runs, so the most recent schedule call decides the source.
 */
package com.privodor.galaxy.ad;

import com.privodor.galaxy.LauncherApplication;
import com.privodor.galaxy.util.AppUtils;

final class PopupAdRunnable implements Runnable {
    final PopupAdScheduler owner;

    PopupAdRunnable(PopupAdScheduler popupAdScheduler) {
        this.owner = popupAdScheduler;
    }

    @Override
    public final void run() {
        AppUtils.showPopupAd(LauncherApplication.getContext(), this.owner.source);
    }
}
