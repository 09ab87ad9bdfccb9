/*
 * Captures a Launcher and one ItemData so that, whenever this task runs, that item is handed to
 * the launcher's bindItemData.
 */
package com.privodor.galaxy;

import com.privodor.galaxy.util.ItemData;

final class ItemDataBindRunnable implements Runnable {
    final Launcher launcher;
    final ItemData info;

    ItemDataBindRunnable(final Launcher launcher, final ItemData info) {
        this.launcher = launcher;
        this.info = info;
    }

    @Override
    public final void run() {
        this.launcher.bindItemData(this.info);
    }
}
