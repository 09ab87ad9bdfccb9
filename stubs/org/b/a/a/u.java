// Stand-in for the billing library's listener holder (obfuscated org.b.a.a.u) and its "ready" listener u.a.
package org.b.a.a;

public class u {
    /** Called with the purchase requests once billing is ready. */
    public static class a {
        public void a(p requests) {
        }
    }
}
