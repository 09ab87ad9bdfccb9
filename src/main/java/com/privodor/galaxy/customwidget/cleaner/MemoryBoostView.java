/*
 * Custom widget that shows memory use as an angle on a LoadingCircle. initView inflates the
 * layout, makes the circle the content, and wires in a click listener that starts a boost and an
 * animator listener that reports the result. onAttachedToWindow sets the circle to the current
 * used angle. The package-private fields are state those listeners share: isCleaning guards
 * against overlapping boosts, usedAngle and angleDelta carry angles across the animation, and
 * totalMemory is refreshed by every getUsedAngle call.
 */
package com.privodor.galaxy.customwidget.cleaner;

import android.content.Context;
import android.view.LayoutInflater;

import com.privodor.galaxy.R;
import com.privodor.galaxy.customwidget.BaseCustomWidget;
import com.privodor.galaxy.util.AppUtils;

public final class MemoryBoostView extends BaseCustomWidget {
    LoadingCircle loadingCircle;
    boolean isCleaning = false;
    float usedAngle = 0.0f;
    float angleDelta;
    long totalMemory;

    public MemoryBoostView(Context context) {
        super(context);
    }

    public static void showAdIfNeeded(Context context) {
        if (!AppUtils.isPro(context)) {
            ClearAdDialogActivity.launch();
        }
    }

    @Override
    protected final void initView() {
        super.initView();
        LayoutInflater.from(this.context).inflate(R.layout.view_loading_circle, this);
        this.loadingCircle = (LoadingCircle) findViewById(R.id.loadingcircle);
        this.content = this.loadingCircle;
        this.loadingCircle.setOnClickListener(new BoostClickListener(this));
        this.loadingCircle.setAnimatorListener(new BoostAnimatorListener(this));
    }

    @Override
    public final String getTitle() {
        return getResources().getString(R.string.boost_title);
    }

    /** Used memory as a share of 360 degrees. */
    public final float getUsedAngle() {
        this.totalMemory = MemoryUtils.getTotalMemory();
        long available = MemoryUtils.getAvailableMemory(getContext());
        // Example: 4294967296 bytes total with 1073741824 available gives 0.75 of 360, which is
        // 270 degrees.
        return (float) (this.totalMemory - available) / this.totalMemory * 360.0f;
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.usedAngle = getUsedAngle();
        this.loadingCircle.setCurrentAngle(this.usedAngle);
    }
}
