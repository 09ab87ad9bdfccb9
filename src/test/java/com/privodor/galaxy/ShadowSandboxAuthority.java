/*
 * A Robolectric shadow answers the platform's static SDK-sandbox activity check in place of the
 * real class. It applies only in tests that name it in their Config shadows, as StartTest does.
 */
package com.privodor.galaxy;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Lets a TabActivity's LocalActivityManager start its tabs' activities under Robolectric, whose
 * package manager cannot answer the SDK-sandbox check that ActivityThread makes for them.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSandboxAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        // It returns false for every context and intent, so each tab's intent takes the ordinary
        // activity path.
        return false;
    }
}
