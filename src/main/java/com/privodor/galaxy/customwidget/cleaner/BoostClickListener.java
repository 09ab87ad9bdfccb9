/*
 * Click handler that starts a boost unless isCleaning is set: it kills background apps, requests
 * garbage collection, then animates the circle down to the freshly read used angle.
 */
package com.privodor.galaxy.customwidget.cleaner;

import android.view.View;

final class BoostClickListener implements View.OnClickListener {
    final MemoryBoostView boostView;

    BoostClickListener(MemoryBoostView boostView) {
        this.boostView = boostView;
    }

    @Override
    public final void onClick(View v) {
        if (!this.boostView.isCleaning) {
            MemoryUtils.killBackgroundApps(this.boostView.getContext());
            System.gc();
            this.boostView.usedAngle = this.boostView.getUsedAngle();
            // Saves how far the shown angle sits above the new reading, so the animation-end
            // listener can rebuild the pre-click angle; for example, shown 200 and new 190 gives
            // 10.
            this.boostView.angleDelta = this.boostView.loadingCircle.getCurrentAngle() - this.boostView.usedAngle;
            this.boostView.loadingCircle.setTargetAngle(this.boostView.usedAngle);
            this.boostView.loadingCircle.startAngleAnimation();
        }
    }
}
