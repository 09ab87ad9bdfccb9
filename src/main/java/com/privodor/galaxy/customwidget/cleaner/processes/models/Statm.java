/*
 * Reads a process's statm file and keeps its whitespace-separated numbers as strings, in file
 * order. In a Parcel it travels as the base content followed by that array.
 */
package com.privodor.galaxy.customwidget.cleaner.processes.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.Locale;

/**
 * Parsed /proc/<pid>/statm: size, resident, shared, text, lib, data and dirty, in pages.
 */
public final class Statm extends ProcFile {
    public static final Creator<Statm> CREATOR = new StatmCreator();
    public final String[] fields;

    public static Statm fromPid(int pid) throws IOException {
        return new Statm(String.format(Locale.US, "/proc/%d/statm", pid));
    }

    private Statm(String path) throws IOException {
        super(path);
        // Trimming first stops leading whitespace from producing an empty first field. For
        // example, "100 20 10\n" gives "100", "20" and "10".
        this.fields = this.content.trim().split("\\s+");
    }

    private Statm(Parcel parcel) {
        super(parcel);
        this.fields = parcel.createStringArray();
    }

    /**
     * The marker byte is ignored. It only gives this package-private entry point its own
     * signature.
     */
    Statm(Parcel parcel, byte marker) {
        this(parcel);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeStringArray(this.fields);
    }
}
