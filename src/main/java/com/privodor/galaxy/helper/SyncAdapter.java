/*
 * Sync adapter tied to an app-defined account; each sync run signals a change on AccountProvider's
 * URI and may start OnePixelActivity. getOrCreateAccount supplies the account the system syncs
 * against, reusing it if it already has a password and otherwise adding it with an empty password.
 * Whether the activity starts depends on a stop time stored under OnePixelActivity's key in the
 * default shared preferences, and on the network state.
 */
package com.privodor.galaxy.helper;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.privodor.galaxy.R;
import com.privodor.galaxy.util.NetworkUtil;

public final class SyncAdapter extends AbstractThreadedSyncAdapter {
    public SyncAdapter(Context context) {
        // Passing true lets the base class handle initialization sync requests itself by marking
        // the account syncable.
        super(context, true);
    }

    public static Account getOrCreateAccount(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account account = new Account(
                context.getResources().getString(R.string.add_account_name),
                context.getResources().getString(R.string.add_account_type));

        // Returns null only when the account has no stored password and adding it explicitly
        // fails.
        if (accountManager.getPassword(account) != null
                || accountManager.addAccountExplicitly(account, "", null)) return account;
        return null;
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider,
                              SyncResult syncResult) {
        getContext().getContentResolver().notifyChange(AccountProvider.CONTENT_URI, null, false);

        // 尝试拉活
        Context context = getContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing value gives -1, so the elapsed time below exceeds the threshold.
        final long stopTime = preferences.getLong(OnePixelActivity.stopTimesKey, -1);
        long now = System.currentTimeMillis();

        // 2 * 60 * 60 * 1000 is 7,200,000 ms, or two hours; the launch is tried only when that
        // much time has passed since the stored stop time and the device reports no network
        // connection.
        if (now - stopTime > 2 * 60 * 60 * 1000) {
            if (NetworkUtil.isConnected(context)) return;
            // Any exception from the launch is swallowed, so the sync run still returns normally.
            try {
                OnePixelActivity.launchWithExtra(getContext(), "extra_sync");
            } catch (Exception e) {
                // ignored
            }
        }
    }
}
