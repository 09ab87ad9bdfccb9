/*
 * Replaces Robolectric's shadows of TabActivity, TabHost and TabSpec with ones that override
 * nothing, so the real tab code runs under tests that select these shadows.
 */
package com.privodor.galaxy;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabActivity, TabHost and TabSpec shadows hand out a detached TabHost and keep
 * the tabs in a list, so a tab's activity never starts. These empty ones let the real code run.
 */
public class RealTabShadows {
    @Implements(TabActivity.class)
    public static class Tabs extends ShadowActivity {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
