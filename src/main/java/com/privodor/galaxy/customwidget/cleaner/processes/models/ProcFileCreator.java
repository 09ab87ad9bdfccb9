/*
 * Parcelable creator that rebuilds ProcFile objects from a Parcel, path then content, and
 * allocates ProcFile arrays.
 */
package com.privodor.galaxy.customwidget.cleaner.processes.models;

import android.os.Parcel;
import android.os.Parcelable;

final class ProcFileCreator implements Parcelable.Creator {
    ProcFileCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new ProcFile(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ProcFile[i];
    }
}
