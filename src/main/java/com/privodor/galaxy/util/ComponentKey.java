/*
 * Pairs a component name with a user so the pair can key maps and sets. The hash is computed once
 * in the constructor from both final fields, and equals compares both fields, so two keys built
 * from equal parts match.
 */
package com.privodor.galaxy.util;

import android.content.ComponentName;

import com.privodor.galaxy.compat.ComponentUser;

import java.util.Arrays;

public class ComponentKey {

    public final ComponentName componentName;
    public final ComponentUser user;

    /**
     * Cached at construction; this is valid because neither field can change afterwards.
     */
    private final int hash;

    public ComponentKey(ComponentName componentName, ComponentUser user) {
        assert componentName != null;
        assert user != null;

        this.componentName = componentName;
        this.user = user;
        hash = Arrays.hashCode(new Object[]{componentName, user});
    }

    @Override
    public boolean equals(Object object) {
        ComponentKey other = (ComponentKey) object;
        return other.componentName.equals(componentName) && other.user.equals(user);
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
