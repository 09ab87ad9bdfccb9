package com.privodor.galaxy.customwidget.cleaner;

import android.animation.Animator;
import android.widget.Toast;

import com.privodor.galaxy.R;
import com.privodor.galaxy.util.AppUtils;

final class BoostAnimatorListener implements Animator.AnimatorListener {
    final MemoryBoostView boostView;

    BoostAnimatorListener(MemoryBoostView boostView) {
        this.boostView = boostView;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        this.boostView.isCleaning = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // angleDrop is the drop from the angle shown before the click (angleDelta + usedAngle) to now.
        float newAngle = this.boostView.getUsedAngle();
        float angleDrop = this.boostView.angleDelta + this.boostView.usedAngle - newAngle;
        this.boostView.usedAngle = newAngle;
        // Angle change scaled back to bytes, then shifted to megabytes
        int freedMegabytes = ((int) (angleDrop / 360.0f * this.boostView.totalMemory)) >> 20;
        // Example: a 9 degree change on 4294967296 bytes total is 107374182 bytes, and >> 20 gives
        // 102 MB. The no-memory text is used unless both angleDrop and the megabyte count are positive.
        String string = (angleDrop <= 0.0f || freedMegabytes <= 0) ? this.boostView.getResources().getString(R.string.boost_result_toast_no_memory) : this.boostView.getContext().getString(R.string.boost_result_toast_text, freedMegabytes);
        if (!AppUtils.isPro(this.boostView.getContext())) {
            ClearAdDialogActivity.showResult(this.boostView.getContext(), newAngle, string);
        }
        Toast.makeText(this.boostView.context, string, Toast.LENGTH_LONG).show();
        // Cleared last so a new click can start another boost.
        this.boostView.isCleaning = false;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }
}
