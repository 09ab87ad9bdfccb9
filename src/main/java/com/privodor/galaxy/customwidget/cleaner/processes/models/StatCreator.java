/*
 * Parcelable creator that builds Stat objects through the constructor taking a Parcel and a zero
 * byte, and allocates Stat arrays.
 */
package com.privodor.galaxy.customwidget.cleaner.processes.models;

import android.os.Parcel;
import android.os.Parcelable;

final class StatCreator implements Parcelable.Creator {
    StatCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new Stat(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Stat[i];
    }
}
