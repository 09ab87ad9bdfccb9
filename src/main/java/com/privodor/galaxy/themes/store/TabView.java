/*
 * Base FrameLayout for the store's tab pages. Every hook has an empty body, so a subclass such as
 * ThemeInstalledView overrides only the hooks it needs and calling the rest has no effect.
 */
package com.privodor.galaxy.themes.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TabView extends FrameLayout {
    public TabView(Context context) {
        super(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Empty here; ThemeInstalledView's override reloads its list into the existing adapter.
     */
    public void onRefresh() {

    }

    protected void onShow() {

    }

    public void setCurrentTheme(String theme) {

    }

    protected void onHide() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    protected void onCreate(Bundle savedInstanceState) {

    }

    protected void onDestroy() {

    }
}
