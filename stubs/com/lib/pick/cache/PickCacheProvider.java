// Stand-in for the app-picks library's image cache provider: one in-memory LRU cache for Volley.
package com.lib.pick.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public final class PickCacheProvider {
    private static ImageLoader.ImageCache cache;

    private PickCacheProvider() {
    }

    public static synchronized ImageLoader.ImageCache getImageCache(Context context) {
        if (cache == null) {
            // An eighth of the heap, counted in KB.
            final LruCache<String, Bitmap> lru = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };
            cache = new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return lru.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    lru.put(url, bitmap);
                }
            };
        }
        return cache;
    }
}
