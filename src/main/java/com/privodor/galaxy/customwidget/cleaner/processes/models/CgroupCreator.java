/*
 * Parcelable creator for Cgroup that uses the package-visible constructor with a zero byte and
 * allocates Cgroup arrays.
 */
package com.privodor.galaxy.customwidget.cleaner.processes.models;

import android.os.Parcel;
import android.os.Parcelable;

final class CgroupCreator implements Parcelable.Creator {
    CgroupCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new Cgroup(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Cgroup[i];
    }
}
