package com.privodor.galaxy;

import com.privodor.galaxy.compat.ComponentUser;

import java.util.ArrayList;

final class ItemsIndexRunnable implements Runnable {
    final Launcher launcher;
    final ArrayList items;
    final ArrayList list;
    final ComponentUser info;
    final int index;

    ItemsIndexRunnable(final Launcher launcher, final ArrayList items, final ArrayList list, final ComponentUser info, final int index) {
        this.launcher = launcher;
        this.items = items;
        this.list = list;
        this.info = info;
        this.index = index;
    }

    @Override
    public final void run() {
        this.launcher.updateItemsAt(this.items, this.list, this.info, this.index);
    }
}
