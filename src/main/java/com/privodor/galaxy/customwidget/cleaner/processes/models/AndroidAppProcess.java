/*
 * Describes a running app process read from /proc. The AndroidProcess base supplies the pid and
 * name. The constructor throws InvalidProcessException unless the name looks like a package name
 * and the uid is an app uid. It also keeps the process's cgroup and uid, and parcels both after
 * the base fields, in the order the Parcel constructor reads them back.
 */
package com.privodor.galaxy.customwidget.cleaner.processes.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 * A process that runs an app: its name is a package name (with an optional ":process" suffix)
 * and its uid lies in the application range of its user.
 */
public class AndroidAppProcess extends AndroidProcess {
    public static final Creator<AndroidAppProcess> CREATOR = new AndroidAppProcessCreator();
    /**
     * Two or more dot-separated segments, each starting with a letter, plus an optional colon
     * suffix. For example, com.example.app:remote matches and zygote does not.
     */
    private static final Pattern PACKAGE_NAME = Pattern.compile("^([A-Za-z]\\w*\\.)+[A-Za-z]\\w*(:[\\w.]+)?$");
    public final Cgroup cgroup;
    public final int uid;

    public AndroidAppProcess(int pid) throws IOException, InvalidProcessException {
        super(pid);
        // Kernel threads and native daemons ("kthreadd", "/system/bin/vold") are not apps.
        if (this.name == null || !PACKAGE_NAME.matcher(this.name).matches()) {
            throw new InvalidProcessException(pid);
        }
        this.cgroup = Cgroup.fromPid(pid);
        // Example: uid 1010123 modulo 100000 is 10123, so it is kept. Uid 1001000 gives 1000, so
        // it is rejected.
        this.uid = Status.fromPid(pid).getUid();
        // App ids start at 10000 within each user's 100000 uids; lower ones are system uids.
        if (this.uid < 0 || this.uid % 100000 < 10000) {
            throw new InvalidProcessException(pid);
        }
    }

    protected AndroidAppProcess(Parcel parcel) {
        super(parcel);
        this.cgroup = parcel.readParcelable(Cgroup.class.getClassLoader());
        this.uid = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Fields are written after the base's, in the same order the Parcel constructor reads
        // them.
        super.writeToParcel(parcel, i);
        parcel.writeParcelable(this.cgroup, i);
        parcel.writeInt(this.uid);
    }

    public static final class InvalidProcessException extends Exception {
        public InvalidProcessException(int pid) {
            super(String.format("The process %d does not belong to any application", new Object[]{Integer.valueOf(pid)}));
        }
    }
}
