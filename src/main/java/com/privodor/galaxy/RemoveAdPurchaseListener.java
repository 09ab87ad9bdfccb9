/*
 * Extends org.b.a.a.u.a. When a is called, it passes "inapp", "s8_launcher_prime_key_remove_ad"
 * and launcher.checkout.e() to requests.a, and any exception is caught and dropped.
 */
package com.privodor.galaxy;

final class RemoveAdPurchaseListener extends org.b.a.a.u.a {
    final Launcher launcher;

    RemoveAdPurchaseListener(final Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void a(final org.b.a.a.p requests) {
        try {
            requests.a("inapp", "s8_launcher_prime_key_remove_ad", launcher.checkout.e());
        } catch (Exception ex) {
        }
    }
}
