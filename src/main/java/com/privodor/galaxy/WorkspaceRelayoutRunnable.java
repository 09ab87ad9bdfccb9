/*
 * Pre-builds the hardware layer of every workspace page. It enables layers, calls buildLayer on
 * each child while the workspace is attached to a window, then disables layers again.
 */
package com.privodor.galaxy;

final class WorkspaceRelayoutRunnable implements Runnable {
    final Launcher launcher;

    WorkspaceRelayoutRunnable(final Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        // Nothing happens before the workspace exists.
        if (this.launcher.workspace != null) {
            final Workspace workspace = this.launcher.workspace;
            workspace.setLayersEnabled(true);
            // View.buildLayer throws when a view is not attached, hence the window-token check.
            // Every child is assumed to be a CellLayout.
            if (workspace.getWindowToken() != null) {
                for (int childCount = workspace.getChildCount(), i = 0; i < childCount; ++i) {
                    ((CellLayout) workspace.getChildAt(i)).buildLayer();
                }
            }
            workspace.setLayersEnabled(false);
        }
    }
}
