/*
 * Splits one line of a process's cgroup file into a numeric hierarchy id, the controller list and
 * the group path. It carries the three across processes as a Parcelable, written and read in the
 * same order.
 */
package com.privodor.galaxy.customwidget.cleaner.processes.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One line of /proc/<pid>/cgroup, "id:controllers:group", e.g. "3:cpuacct:/uid_10123/pid_456".
 */
public final class ControlGroup implements Parcelable {
    public static final Creator<ControlGroup> CREATOR = new ControlGroupCreator();
    public final int id;
    public final String controllers;
    public final String group;

    /** Throws for a line without the three parts or with a non-numeric id. */
    protected ControlGroup(String line) {
        // The limit of 3 keeps any further colons inside the group path, so "4:name=x:/a:b" gives
        // the group "/a:b". An empty controller part, as in "0::/", still gives three parts.
        String[] split = line.split(":", 3);
        if (split.length != 3) {
            throw new IllegalArgumentException("Not a cgroup line: " + line);
        }
        // A non-numeric id makes parseInt throw NumberFormatException, which is a subclass of
        // IllegalArgumentException.
        this.id = Integer.parseInt(split[0]);
        this.controllers = split[1];
        this.group = split[2];
    }

    protected ControlGroup(Parcel parcel) {
        this.id = parcel.readInt();
        this.controllers = parcel.readString();
        this.group = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.id);
        parcel.writeString(this.controllers);
        parcel.writeString(this.group);
    }
}
