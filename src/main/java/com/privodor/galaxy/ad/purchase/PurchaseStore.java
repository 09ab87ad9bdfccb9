/*
 * Names the remove-ads SKU in one place for both the purchase request and the check. isPurchased
 * keeps no state and delegates again on every call.
 */
package com.privodor.galaxy.ad.purchase;

import android.content.Context;

/**
 * The one purchase state of the app: whether the remove-ads item was bought, as the billing
 * helper reports it.
 */
public final class PurchaseStore {
    public static final String SKU_REMOVE_AD = "s8_launcher_prime_key_remove_ad";

    private PurchaseStore() {
    }

    public static boolean isPurchased(Context context) {
        return org.b.a.a.a.isPurchased(context, SKU_REMOVE_AD);
    }
}
