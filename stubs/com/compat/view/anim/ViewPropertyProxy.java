// Stand-in for the view-compat library's animation proxy (com.compat.view.anim): never needed on
// API 11+ (NEEDED is false); wrap(View) gives setters that set the view's own properties.
package com.compat.view.anim;

import android.view.View;

public final class ViewPropertyProxy {
    public static final boolean NEEDED = false;

    private final View view;

    private ViewPropertyProxy(View view) {
        this.view = view;
    }

    public static ViewPropertyProxy wrap(View view) {
        return new ViewPropertyProxy(view);
    }

    public void setAlpha(float value) {
        view.setAlpha(value);
    }

    public void setRotation(float value) {
        view.setRotation(value);
    }

    public void setScaleX(float value) {
        view.setScaleX(value);
    }

    public void setScaleY(float value) {
        view.setScaleY(value);
    }
}
