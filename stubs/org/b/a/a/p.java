// Stand-in for the billing library's purchase requests (obfuscated org.b.a.a.p): cannot bill, records nothing.
package org.b.a.a;

import android.util.Log;

public class p {
    p() {
    }

    /** Purchase request for a product type ("inapp"), SKU and developer payload. */
    public void a(String type, String sku, String payload) {
        Log.w("Billing", "billing unavailable: " + type + " " + sku);
    }
}
