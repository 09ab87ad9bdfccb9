package com.privodor.galaxy.customwidget.cleaner.processes.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.Locale;

public final class Status extends ProcFile {
    public static final Creator<Status> CREATOR = new StatusCreator();

    public static Status fromPid(int pid) throws IOException {
        return new Status(String.format(Locale.US, "/proc/%d/status", pid));
    }

    private Status(String path) throws IOException {
        super(path);
    }

    private Status(Parcel parcel) {
        super(parcel);
    }

    Status(Parcel parcel, byte marker) {
        this(parcel);
    }

    /** Real uid from the first "Uid:" line, or -1 if it cannot be read. */
    public final int getUid() {
        try {
            String[] split = this.content.split("\n");
            int length = split.length;
            int index = 0;
            String uidFields = null;
            while (index < length) {
                String line = split[index];
                if (line.startsWith("Uid:")) {
                    // Example: "Uid:\t10123\t10123\t10123\t10123" yields 10123, the first of the
                    // four fields.
                    uidFields = line.split("Uid:")[1].trim();
                    break;
                }
                index++;
            }
            // If there is no Uid: line, uidFields stays null; that case and any parse error both return
            // -1.
            return Integer.parseInt(uidFields.split("\\s+")[0]);
        } catch (Exception e) {
            return -1;
        }
    }
}
