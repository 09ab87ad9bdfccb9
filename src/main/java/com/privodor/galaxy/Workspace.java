/*
 * Places home-screen items on CellLayout pages and routes their input. addInScreen puts a view in
 * a cell, creating pages through getScreen, and points its long press at onLongClick, which hands
 * the tagged ItemInfo to the Launcher's DragController. getViewForItem scans every page, and
 * removeItem builds on it. The page effect is read from LauncherSettings each time PagedView asks.
 */
package com.privodor.galaxy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.privodor.galaxy.customwidget.BaseCustomWidget;
import com.privodor.galaxy.settings.LauncherSettings;

/**
 * The home screen: CellLayout pages, one per screen id (screen ids are page indices). A long press
 * on an item starts its drag through the Launcher's DragController.
 */
public class Workspace extends PagedView implements View.OnLongClickListener {
    public Workspace(Context context) {
        this(context, null);
    }

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int readPageEffect() {
        return LauncherSettings.getPageEffect(getContext());
    }

    /** Returns the page of that screen, adding empty pages up to it. */
    public CellLayout getScreen(int screen) {
        // Pages are only ever appended. Asking for screen 3 when one page exists adds three empty
        // pages; a smaller index returns the existing page.
        while (getChildCount() <= screen) {
            addView(new CellLayout(getContext()));
        }
        return (CellLayout) getChildAt(screen);
    }

    public void addInScreen(View child, int screen, int cellX, int cellY) {
        getScreen(screen).addViewToCell(child, cellX, cellY);
        // A click listener the child already has is kept; the context fills in only when the child
        // has none.
        if (getContext() instanceof View.OnClickListener && !child.hasOnClickListeners()) {
            child.setOnClickListener((View.OnClickListener) getContext());
        }
        // Any long-click listener the child had is replaced by this one.
        child.setOnLongClickListener(this);
        if (child instanceof BaseCustomWidget) {
            // the widget's clickable content takes the press: its long press drags the widget
            ((BaseCustomWidget) child).content.setOnLongClickListener(v -> child.performLongClick());
        }
    }

    public View getViewForItem(ItemInfo info) {
        for (int i = 0; i < getChildCount(); i++) {
            final CellLayout page = (CellLayout) getChildAt(i);
            for (int j = 0; j < page.getChildCount(); j++) {
                final View child = page.getChildAt(j);
                final Object tag = child.getTag();
                // The same object matches first. Otherwise the ids must be equal, and an id of -1
                // never matches by id. The first hit in page order, then child order, wins.
                if (tag == info || tag instanceof ItemInfo && info.id != -1 && ((ItemInfo) tag).id == info.id) {
                    return child;
                }
            }
        }
        return null;
    }

    public void removeItem(ItemInfo info) {
        final View view = getViewForItem(info);
        // An item that has no view is silently ignored.
        if (view != null) {
            ((CellLayout) view.getParent()).removeView(view);
        }
    }

    public int getCurrentScreen() {
        return getCurrentPage();
    }

    public void moveToScreen(long screenId) {
        // The page is created first, so setCurrentPage always has a target.
        getScreen((int) screenId);
        setCurrentPage((int) screenId);
    }

    public void setLayersEnabled(boolean enabled) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        final Launcher launcher = (Launcher) getContext();
        // Returning false lets the view's default long-press behavior run. The cast assumes the
        // workspace lives inside a Launcher.
        if (!(v.getTag() instanceof ItemInfo) || launcher.getDragController() == null) {
            return false;
        }
        launcher.getDragController().startDrag(v, (ItemInfo) v.getTag());
        return true;
    }
}
