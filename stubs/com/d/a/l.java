// Stand-in for the image loader's load callback (obfuscated com.d.a.l): a() on error, b() on success.
package com.d.a;

public interface l {
    void a();

    void b();
}
