/*
 * Static helpers behind the boost widget. Total memory comes from the first line of /proc/meminfo,
 * converted from kB to bytes, and available memory comes from ActivityManager.getMemoryInfo.
 * killBackgroundApps asks ActivityManager to kill the background processes of other packages. It
 * builds its process list from /proc on API 22 and later and from getRunningAppProcesses before
 * that, then filters both lists the same way.
 */
package com.privodor.galaxy.customwidget.cleaner;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.privodor.galaxy.customwidget.cleaner.processes.ProcessScanner;
import com.privodor.galaxy.customwidget.cleaner.processes.models.AndroidAppProcess;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class MemoryUtils {
    /**
     * Returns 0 when the file cannot be opened or read. A first line such as "MemTotal: 3911136
     * kB" splits into three tokens, and token 1 times 1024 gives 4005003264 bytes.
     */
    public static long getTotalMemory() {
        long total = 0;
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            String[] split = bufferedReader.readLine().split("\\s+");
            int length = split.length;
            int i = 0;
            while (i < length) {
                new StringBuilder().append(split[i]).append("\t");
                i++;
            }
            // First line of meminfo holds the total in kB
            total = Integer.valueOf(split[1]).intValue() * 1024L;
            bufferedReader.close();
        } catch (IOException e) {
        }
        return total;
    }

    /**
     * Filters each process in order: entries whose process name starts with this app's package
     * name are skipped, and entries with a null pkgList are skipped. Entries with an empty pkgList
     * are killed by process name; otherwise each non-null package is checked against
     * PackageManager.
     */
    public static void killBackgroundApps(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager packageManager = context.getPackageManager();
        List<ActivityManager.RunningAppProcessInfo> processInfos;
        // From API 22 the list comes from ProcessScanner, and each entry's pkgList holds only its
        // package name: the process name without a ":process" suffix.
        if (Build.VERSION.SDK_INT >= 22) {
            // Build the process list from /proc
            List<AndroidAppProcess> appProcesses = ProcessScanner.listProcesses();
            processInfos = new ArrayList<>();
            for (AndroidAppProcess process : appProcesses) {
                ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(process.name,
                        process.pid, new String[]{process.name.split(":")[0]});
                info.uid = process.uid;
                processInfos.add(info);
            }
        } else {
            // Before API 22 the system list is used; it can be null, which the check below handles
            // by returning without killing anything.
            processInfos = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        }
        if (processInfos == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // The prefix match also skips this app's own processes that carry a ":" suffix.
            if (info.processName.startsWith(context.getPackageName())) {
                continue;
            }
            String[] pkgList = info.pkgList;
            if (pkgList == null) {
                continue;
            }
            if (pkgList.length == 0) {
                activityManager.killBackgroundProcesses(info.processName);
                continue;
            }
            for (String packageName : pkgList) {
                if (packageName == null) {
                    continue;
                }
                boolean shouldKill;
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                    // Updated system apps and non-system apps are killed, plain system apps are left alone
                    shouldKill = (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
                            || (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    // A package that PackageManager cannot find is killed anyway.
                    shouldKill = true;
                }
                if (shouldKill) {
                    activityManager.killBackgroundProcesses(packageName);
                }
            }
        }
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        // availMem is in bytes, the same unit getTotalMemory returns.
        return memoryInfo.availMem;
    }
}
