/*
 * Parcelable creator that restores AndroidProcess objects through their Parcel constructor and
 * allocates AndroidProcess arrays of the requested length.
 */
package com.privodor.galaxy.customwidget.cleaner.processes.models;

import android.os.Parcel;
import android.os.Parcelable;

final class AndroidProcessCreator implements Parcelable.Creator {
    AndroidProcessCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new AndroidProcess(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new AndroidProcess[i];
    }
}
