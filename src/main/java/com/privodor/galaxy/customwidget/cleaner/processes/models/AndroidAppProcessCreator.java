/*
 * Parcelable creator that rebuilds AndroidAppProcess objects through their Parcel constructor and
 * allocates AndroidAppProcess arrays of the requested size.
 */
package com.privodor.galaxy.customwidget.cleaner.processes.models;

import android.os.Parcel;
import android.os.Parcelable;

final class AndroidAppProcessCreator implements Parcelable.Creator {
    AndroidAppProcessCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new AndroidAppProcess(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new AndroidAppProcess[i];
    }
}
