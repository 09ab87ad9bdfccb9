/*
 * Title-less dialog whose window content is a single FrameLayout. setContent swaps what that frame
 * holds, so one dialog can show different views over its lifetime.
 */
package com.privodor.galaxy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * Untitled dialog around one content view, such as a list of actions.
 */
public class ActionDialog extends Dialog {
    private final FrameLayout container;

    public ActionDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, or Dialog throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        container = new FrameLayout(context);
        setContentView(container);
    }

    /**
     * The view is attached at once, so its layout params can be changed right after.
     */
    public void setContent(View view) {
        // Clearing first leaves exactly one child. The new view is sized to its content, not to
        // the width of the dialog.
        container.removeAllViews();
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
