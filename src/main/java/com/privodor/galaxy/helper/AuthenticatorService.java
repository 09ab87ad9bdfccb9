/*
 * Bound service that builds a new AccountAuthenticator on each bind. The account manager calls it
 * for this app's account type.
 */
package com.privodor.galaxy.helper;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Makes this app the owner of the add_account_type accounts that SyncAdapter creates.
 */
public class AuthenticatorService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new AccountAuthenticator(this).getIBinder();
    }
}
