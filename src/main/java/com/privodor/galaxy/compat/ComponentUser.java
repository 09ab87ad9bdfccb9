/*
 * Wraps a UserHandle so app and item records can carry and compare the profile they belong to.
 * Equality and hashing go to the handle, so two wrappers of the same user match as map keys.
 */
package com.privodor.galaxy.compat;

import android.os.Process;
import android.os.UserHandle;

/**
 * The user (profile) an app or item belongs to.
 */
public final class ComponentUser {
    private final UserHandle user;

    private ComponentUser(UserHandle user) {
        this.user = user;
    }

    public static ComponentUser myUser() {
        return new ComponentUser(Process.myUserHandle());
    }

    public static ComponentUser fromUser(UserHandle user) {
        // A null handle gives null instead of a wrapper. The wrapped handle is therefore never
        // null, and equals and hashCode never meet one.
        return user == null ? null : new ComponentUser(user);
    }

    public UserHandle getUser() {
        return user;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ComponentUser && user.equals(((ComponentUser) o).user);
    }

    @Override
    public int hashCode() {
        return user.hashCode();
    }
}
