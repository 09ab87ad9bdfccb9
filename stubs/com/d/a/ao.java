// Stand-in for the image loader's bitmap target (obfuscated com.d.a.ao): receives the loaded bitmap.
package com.d.a;

import android.graphics.Bitmap;

public interface ao {
    void a(Bitmap bitmap);
}
