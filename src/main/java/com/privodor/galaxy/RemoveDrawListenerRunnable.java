/*
 * Removes a draw listener from the owner view's tree observer when run. It is posted from inside
 * onDraw because the framework rejects removing a draw listener during draw dispatch.
 */
package com.privodor.galaxy;

import android.view.ViewTreeObserver;

final class RemoveDrawListenerRunnable implements Runnable {
    final StartOnDrawListener owner;
    final ViewTreeObserver.OnDrawListener listener;

    RemoveDrawListenerRunnable(final StartOnDrawListener owner, final ViewTreeObserver.OnDrawListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.owner.view.getViewTreeObserver().removeOnDrawListener(this.listener);
    }
}
