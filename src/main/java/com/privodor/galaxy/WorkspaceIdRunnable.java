package com.privodor.galaxy;

final class WorkspaceIdRunnable implements Runnable {
    final Launcher launcher;
    final long id;

    WorkspaceIdRunnable(final Launcher launcher, final long id) {
        this.launcher = launcher;
        this.id = id;
    }

    @Override
    public final void run() {
        this.launcher.workspace.moveToScreen(this.id);
    }
}
