package com.privodor.galaxy.compat;

import android.content.Context;
import android.os.UserManager;

/**
 * Serial numbers of the users, as the favorites table stores them ("profileId").
 */
public final class UsageStatsStore {
    private final UserManager userManager;

    private UsageStatsStore(Context context) {
        userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    public static UsageStatsStore getInstance(Context context) {
        return new UsageStatsStore(context.getApplicationContext());
    }

    public long getSerialNumber(ComponentUser user) {
        return userManager.getSerialNumberForUser(user.getUser());
    }

    public ComponentUser getUser(long serialNumber) {
        return ComponentUser.fromUser(userManager.getUserForSerialNumber(serialNumber));
    }
}
