/*
 * Reads a process's stat file through ProcFile and splits it into fields. Index 0 is the pid,
 * index 1 is the name without its parentheses, and the remaining values follow from index 2 in
 * file order. In a Parcel it travels as the base content followed by the field array.
 */
package com.privodor.galaxy.customwidget.cleaner.processes.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.Locale;

/**
 * Parsed /proc/<pid>/stat: the pid, the name in parentheses, then the space-separated fields.
 */
public final class Stat extends ProcFile {
    public static final Creator<Stat> CREATOR = new StatCreator();
    public final String[] fields;

    public static Stat fromPid(int pid) throws IOException {
        return new Stat(String.format(Locale.US, "/proc/%d/stat", pid));
    }

    private Stat(String path) throws IOException {
        super(path);
        // The name may hold spaces and parentheses, so it runs from the first '(' to the last ')'.
        int open = this.content.indexOf('(');
        int close = this.content.lastIndexOf(')');
        // Example: "12 (my app) S 1" gives open 3 and close 10, so fields become "12", "my app",
        // "S" and "1". Content with no '(' makes the substring at index 0 throw
        // StringIndexOutOfBoundsException.
        String[] rest = this.content.substring(close + 1).trim().split("\\s+");
        this.fields = new String[rest.length + 2];
        this.fields[0] = this.content.substring(0, open).trim();
        this.fields[1] = this.content.substring(open + 1, close);
        System.arraycopy(rest, 0, this.fields, 2, rest.length);
    }

    private Stat(Parcel parcel) {
        super(parcel);
        this.fields = parcel.createStringArray();
    }

    /**
     * The marker byte is ignored. It only gives this package-private entry point its own
     * signature.
     */
    Stat(Parcel parcel, byte marker) {
        this(parcel);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeStringArray(this.fields);
    }

    /** The executable name (comm), e.g. "java" for "1234 (java) S 1 ...". */
    public final String getName() {
        return this.fields[1];
    }
}
