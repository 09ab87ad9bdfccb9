/*
 * Request callback that passes the type string "inapp", a fixed item id and the activity's
 * purchase key to the request given to a. Any exception from that call is swallowed.
 */
package com.privodor.galaxy.customwidget.cleaner;

import org.b.a.a.p;
import org.b.a.a.u;

final class BillingQueryCallback extends u.a {
    final ClearAdDialogActivity activity;

    BillingQueryCallback(ClearAdDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(p request) {
        try {
            request.a("inapp", "s8_launcher_prime_key_remove_ad", this.activity.purchaseHelper.getPurchaseKey());
        } catch (Exception e) {
        }
    }
}
