/*
 * Parcelable pair of pid and process name. The name is the trimmed text of /proc/<pid>/cmdline,
 * with a fallback to the Stat name when that text is unreadable or empty. The Parcel constructor
 * reads the fields in the order writeToParcel writes them: name, then pid.
 */
package com.privodor.galaxy.customwidget.cleaner.processes.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Locale;

public class AndroidProcess implements Parcelable {
    public static final Creator<AndroidProcess> CREATOR = new AndroidProcessCreator();
    public final int pid;
    public final String name;

    @Override
    public int describeContents() {
        return 0;
    }

    public AndroidProcess(int pid) throws IOException {
        this.pid = pid;
        this.name = AndroidProcess.readProcessName(pid);
    }

    private static String readProcessName(int pid) throws IOException {
        String name = null;
        // Errors reading cmdline are swallowed so the fallback below still runs. Any IOException
        // that reaches the caller comes from the Stat fallback.
        try {
            name = ProcFile.readFileText(String.format(Locale.US, "/proc/%d/cmdline", pid)).trim();
        } catch (IOException e) {
        }
        // Fall back to the name in /proc/<pid>/stat
        if (TextUtils.isEmpty(name)) {
            name = Stat.fromPid(pid).getName();
        }
        return name;
    }

    protected AndroidProcess(Parcel parcel) {
        this.name = parcel.readString();
        this.pid = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name);
        parcel.writeInt(this.pid);
    }
}
