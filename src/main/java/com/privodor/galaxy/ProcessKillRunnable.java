/*
 * Ends the current app process when run by passing its own pid to Process.killProcess.
 */
package com.privodor.galaxy;

final class ProcessKillRunnable implements Runnable {
    final ThemeChangeReceiver receiver;

    ProcessKillRunnable(ThemeChangeReceiver receiver) {
        this.receiver = receiver;
    }

    public final void run() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
