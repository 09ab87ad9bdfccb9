/*
 * Holds a launcher reference with initialized and paused flags, a pending count and a state value,
 * all starting at false or zero.
 */
package com.privodor.galaxy;

final class LauncherState {
    final Launcher launcher;
    private boolean initialized;
    private boolean paused;
    private int pendingCount;
    private int state;

    LauncherState(Launcher launcher) {
        this.launcher = launcher;
        this.initialized = false;
        this.paused = false;
        this.pendingCount = 0;
        this.state = 0;
    }
}
