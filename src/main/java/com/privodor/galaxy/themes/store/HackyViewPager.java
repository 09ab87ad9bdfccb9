/*
 * Wraps ViewPager so that an IllegalArgumentException from the superclass's touch interception is
 * logged and turned into a false result, which leaves the gesture with the children instead of
 * ending the app.
 */
package com.privodor.galaxy.themes.store;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ViewPager may throw on invalid pointer indices; swallow it and don't intercept
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
