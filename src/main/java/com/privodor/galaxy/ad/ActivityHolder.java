/*
 * Holds an optional weak reference to an Activity, so holding it never keeps the Activity alive;
 * passing null drops the reference altogether.
 */
package com.privodor.galaxy.ad;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityHolder {
    protected WeakReference<Activity> activityRef;

    public final void setActivity(Activity activity) {
        if (activity == null) {
            this.activityRef = null;
        } else {
            this.activityRef = new WeakReference<Activity>(activity);
        }
    }
}
