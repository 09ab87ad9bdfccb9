/*
 * Carries four lists of apps, widgets, folders and shortcuts and hands them, in that order, to the
 * launcher's bindItemLists when run. The lists are held by reference, so changes made before run
 * are seen.
 */
package com.privodor.galaxy;

import java.util.ArrayList;

final class ItemListsRunnable implements Runnable {
    final Launcher launcher;
    final ArrayList apps;
    final ArrayList widgets;
    final ArrayList folders;
    final ArrayList shortcuts;

    ItemListsRunnable(final Launcher launcher, final ArrayList apps, final ArrayList widgets, final ArrayList folders, final ArrayList shortcuts) {
        this.launcher = launcher;
        this.apps = apps;
        this.widgets = widgets;
        this.folders = folders;
        this.shortcuts = shortcuts;
    }

    @Override
    public final void run() {
        this.launcher.bindItemLists(this.apps, this.widgets, this.folders, this.shortcuts);
    }
}
