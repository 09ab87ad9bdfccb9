/*
 * Lists running processes by walking the directories of /proc and building an AndroidAppProcess
 * for each numeric name. Directories whose names do not parse as integers are skipped. Any pid
 * whose AndroidAppProcess construction throws is left out, so the list holds only processes that
 * could be read.
 */
package com.privodor.galaxy.customwidget.cleaner.processes;

import com.privodor.galaxy.customwidget.cleaner.processes.models.AndroidAppProcess;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ProcessScanner {
    private static boolean debug = false;

    public static List<AndroidAppProcess> listProcesses() {
        List<AndroidAppProcess> processes = new ArrayList<>();
        for (File file : new File("/proc").listFiles()) {
            if (file.isDirectory()) {
                int pid;
                try {
                    pid = Integer.parseInt(file.getName());
                } catch (NumberFormatException e) {
                    // Not a process directory
                    continue;
                }
                try {
                    processes.add(new AndroidAppProcess(pid));
                } catch (AndroidAppProcess.InvalidProcessException e) {
                } catch (IOException e) {
                    // An IOException only goes through log; that pid is still dropped from the
                    // result.
                    log("Error reading from /proc/%d.", Integer.valueOf(pid));
                } catch (Exception e) {
                }
            }
        }
        return processes;
    }

    public static void log(String str, Object... args) {
        if (debug && args.length != 0) {
            String.format(str, args);
        }
    }
}
