/*
 * Horizontal bar of title tabs sharing the width equally; setCurrentTab recolours every child, and
 * addTab reapplies the current selection so each new tab starts bright or dimmed correctly.
 */
package com.privodor.galaxy.themes.store;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of equally wide tab titles; the current one is drawn bright and the others dimmed.
 */
public class ThemeTab extends LinearLayout {
    private int currentTab;

    public ThemeTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * index is the tab's position; tabs are added in order.
     */
    public void addTab(int index, String title, View.OnClickListener listener) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, 24, 0, 24);
        tab.setOnClickListener(listener);
        // Width 0 with weight 1 splits the row evenly, e.g. two tabs take half each.
        addView(tab, index, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        setCurrentTab(currentTab);
    }

    public void setCurrentTab(int index) {
        currentTab = index;
        for (int i = 0; i < getChildCount(); i++) {
            // Children are expected to be the TextViews added by addTab; any other child would
            // fail this cast.
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == index);
            // The selected flag and the colour are both set, so selector drawables and text colour
            // agree.
            tab.setTextColor(i == index ? Color.WHITE : 0x99FFFFFF);
        }
    }
}
