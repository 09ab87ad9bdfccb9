/*
 * Parcelable creator for Status. It rebuilds single instances from a Parcel and allocates typed
 * arrays when lists are unparcelled.
 */
package com.privodor.galaxy.customwidget.cleaner.processes.models;

import android.os.Parcel;
import android.os.Parcelable;

final class StatusCreator implements Parcelable.Creator {
    StatusCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Rebuilds a Status through its two-argument Parcel constructor, with a zero marker.
        return new Status(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int i) {
        // A real Status[] is returned, so callers can cast the array.
        return new Status[i];
    }
}
