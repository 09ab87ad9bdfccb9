// Stand-in for the in-app billing library's checkout (obfuscated org.b.a.a.a). It cannot bill:
// every SKU answers unpaid unless a test itself marks a purchase; nothing is stored on disk.
package org.b.a.a;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class a {
    private static final Set<String> purchased = new HashSet<>();

    private final Context context;

    public a(Context context) {
        this.context = context;
    }

    /** Developer payload for purchases: the package name. */
    public String e() {
        return context.getPackageName();
    }

    public String getPurchaseKey() {
        return e();
    }

    /** The stand-in is ready at once: hands the listener the purchase requests. */
    public void a(u.a listener) {
        listener.a(new p());
    }

    public static boolean isPurchased(Context context, String sku) {
        synchronized (purchased) {
            return purchased.contains(sku);
        }
    }

    /** Tests only. */
    public static void markPurchasedForTest(String sku) {
        synchronized (purchased) {
            purchased.add(sku);
        }
    }

    /** Tests only. */
    public static void clearPurchasesForTest() {
        synchronized (purchased) {
            purchased.clear();
        }
    }
}
