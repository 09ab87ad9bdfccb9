// Stand-in for the view-compat library's property helper (com.compat.view): static setters onto a View.
package com.compat.view;

import android.view.View;

public final class ViewPropertyHelper {
    private ViewPropertyHelper() {
    }

    public static void setPivotX(View view, float value) {
        view.setPivotX(value);
    }

    public static void setPivotY(View view, float value) {
        view.setPivotY(value);
    }

    public static void setRotationY(View view, float value) {
        view.setRotationY(value);
    }

    public static void setTranslationX(View view, float value) {
        view.setTranslationX(value);
    }
}
