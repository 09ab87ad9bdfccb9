package com.privodor.galaxy;

final class ItemApplyRunnable implements Runnable {
    final Launcher launcher;
    final ItemInfo item;

    ItemApplyRunnable(final Launcher launcher, final ItemInfo item) {
        this.launcher = launcher;
        this.item = item;
    }

    @Override
    public final void run() {
        this.launcher.bindItem(this.item);
    }
}
