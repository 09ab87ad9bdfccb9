/*
 * Bound service that gives the system sync manager a new SyncAdapter binder on each bind. The
 * adapter is built on the application context, so it holds no reference to the service.
 */
package com.privodor.galaxy.helper;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound by the system sync manager for the app's account; hands out the SyncAdapter.
 */
public class SyncService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new SyncAdapter(getApplicationContext()).getSyncAdapterBinder();
    }
}
