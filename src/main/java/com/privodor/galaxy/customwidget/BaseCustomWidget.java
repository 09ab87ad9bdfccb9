/*
 * Base frame for home-screen widgets. The constructor stores the context and then calls initView,
 * so a subclass override runs before that subclass's own field initializers and constructor body.
 */
package com.privodor.galaxy.customwidget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of the launcher's own home-screen widgets. Subclasses inflate their views in initView,
 * which runs from the constructor, and name the widget through getTitle.
 */
public class BaseCustomWidget extends FrameLayout {
    public Context context;
    /** The view that shows the widget's state; set by the subclass in initView. */
    public View content;

    public BaseCustomWidget(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Called once, from the constructor. The default adds no views.
     */
    protected void initView() {
    }

    public String getTitle() {
        return "";
    }
}
