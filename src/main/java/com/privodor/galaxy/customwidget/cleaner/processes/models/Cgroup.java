/*
 * Reads /proc/<pid>/cgroup through ProcFile and parses each line into a ControlGroup, dropping any
 * line whose construction throws. findControlGroup scans the groups in file order and returns the
 * first whose comma-separated controllers field exactly contains the requested name, or null if
 * none does. Parceling writes the ProcFile fields and then the typed list, and the Parcel
 * constructor reads them back in that order.
 */
package com.privodor.galaxy.customwidget.cleaner.processes.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public final class Cgroup extends ProcFile {
    public static final Creator<Cgroup> CREATOR = new CgroupCreator();
    public final ArrayList<ControlGroup> controlGroups;

    public static Cgroup fromPid(int pid) throws IOException {
        return new Cgroup(String.format(Locale.US, "/proc/%d/cgroup", pid));
    }

    private Cgroup(String path) throws IOException {
        super(path);
        String[] split = this.content.split("\n");
        this.controlGroups = new ArrayList<>();
        for (String line : split) {
            try {
                this.controlGroups.add(new ControlGroup(line));
            } catch (Exception e) {
            }
        }
    }

    private Cgroup(Parcel parcel) {
        super(parcel);
        this.controlGroups = parcel.createTypedArrayList(ControlGroup.CREATOR);
    }

    /**
     * The byte argument is ignored; this package-visible constructor lets CgroupCreator reach the
     * private Parcel constructor.
     */
    Cgroup(Parcel parcel, byte marker) {
        this(parcel);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeTypedList(this.controlGroups);
    }

    public final ControlGroup findControlGroup(String str) {
        for (ControlGroup controlGroup : this.controlGroups) {
            for (String controller : controlGroup.controllers.split(",")) {
                if (controller.equals(str)) {
                    return controlGroup;
                }
            }
        }
        return null;
    }
}
