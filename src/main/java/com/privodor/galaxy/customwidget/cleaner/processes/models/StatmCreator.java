/*
 * Parcelable creator that builds Statm objects through the constructor taking a Parcel and a zero
 * byte, and allocates Statm arrays.
 */
package com.privodor.galaxy.customwidget.cleaner.processes.models;

import android.os.Parcel;
import android.os.Parcelable;

final class StatmCreator implements Parcelable.Creator {
    StatmCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new Statm(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Statm[i];
    }
}
