/*
 * Converts between user wrappers and the long serial numbers UserManager assigns, which is how the
 * favorites table refers to a profile. getInstance builds a new instance on every call, around the
 * application context.
 */
package com.privodor.galaxy.compat;

import android.content.Context;
import android.os.UserManager;

/**
 * Serial numbers of the users, as the favorites table stores them ("profileId").
 */
public final class UserManagerCompat {
    private final UserManager userManager;

    private UserManagerCompat(Context context) {
        userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    public static UserManagerCompat getInstance(Context context) {
        return new UserManagerCompat(context.getApplicationContext());
    }

    public long getSerialNumber(ComponentUser user) {
        return userManager.getSerialNumberForUser(user.getUser());
    }

    /**
     * Returns null when no user has this serial number, because fromUser turns the missing handle
     * into null.
     */
    public ComponentUser getUser(long serialNumber) {
        return ComponentUser.fromUser(userManager.getUserForSerialNumber(serialNumber));
    }
}
