/*
 * Calls refresh(true) on an AnimatedLayout when run, deferring that refresh.
 */
package com.privodor.galaxy;

final class OwnerRefreshRunnable implements Runnable {
    final AnimatedLayout owner;

    OwnerRefreshRunnable(AnimatedLayout owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.refresh(true);
    }
}
