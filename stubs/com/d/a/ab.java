// Stand-in for the image-loading library's entry point (obfuscated com.d.a.ab, Picasso-like):
// a singleton that makes requests (ai) and runs their loads on two background threads.
package com.d.a;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ab {
    private static ab instance;

    final Context context;
    final ExecutorService executor = Executors.newFixedThreadPool(2);
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The latest request for each view, so a recycled view only shows its newest image. */
    final Map<ImageView, ai> pending = new WeakHashMap<>();

    private ab(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ab a(Context context) {
        if (instance == null) instance = new ab(context);
        return instance;
    }

    /** A request for a file path or an http(s)/file/content URI string. */
    public ai a(String path) {
        return new ai(this, path == null ? null : Uri.parse(path));
    }

    public ai a(Uri uri) {
        return new ai(this, uri);
    }
}
