/*
 * Parcelable creator that rebuilds ControlGroup objects through their Parcel constructor and
 * allocates ControlGroup arrays of the requested size.
 */
package com.privodor.galaxy.customwidget.cleaner.processes.models;

import android.os.Parcel;
import android.os.Parcelable;

final class ControlGroupCreator implements Parcelable.Creator {
    ControlGroupCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new ControlGroup(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ControlGroup[i];
    }
}
