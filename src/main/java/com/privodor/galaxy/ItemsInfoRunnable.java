package com.privodor.galaxy;

import com.privodor.galaxy.compat.ComponentUser;

import java.util.ArrayList;

final class ItemsInfoRunnable implements Runnable {
    final Launcher launcher;
    final ArrayList items;
    final ArrayList list;
    final ComponentUser info;

    ItemsInfoRunnable(final Launcher launcher, final ArrayList items, final ArrayList list, final ComponentUser info) {
        this.launcher = launcher;
        this.items = items;
        this.list = list;
        this.info = info;
    }

    @Override
    public final void run() {
        this.launcher.updateItems(this.items, this.list, this.info);
    }
}
