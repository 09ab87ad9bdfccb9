/*
 * Passes a list, a start index, an end index and an animate flag unchanged to the launcher's
 * bindItemRange when run. The indices are stored as given and are not checked here.
 */
package com.privodor.galaxy;

import java.util.ArrayList;

final class ItemRangeRunnable implements Runnable {
    final Launcher launcher;
    final ArrayList items;
    final int startIndex;
    final int endIndex;
    final boolean animate;

    ItemRangeRunnable(final Launcher launcher, final ArrayList items, final int startIndex, final int endIndex, final boolean animate) {
        this.launcher = launcher;
        this.items = items;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.animate = animate;
    }

    @Override
    public final void run() {
        this.launcher.bindItemRange(this.items, this.startIndex, this.endIndex, this.animate);
    }
}
