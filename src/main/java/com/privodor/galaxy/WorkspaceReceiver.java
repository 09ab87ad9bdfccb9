/*
 * On any broadcast, snaps the workspace to its current screen whenever isInState(currentState,
 * true) returns false. The intent itself is not read.
 */
package com.privodor.galaxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class WorkspaceReceiver extends BroadcastReceiver {
    final Launcher launcher;

    WorkspaceReceiver(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!this.launcher.isInState(launcher.currentState, true)) {
            this.launcher.snapToScreen(this.launcher.workspace.getCurrentScreen());
        }
    }
}
