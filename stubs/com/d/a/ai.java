// Stand-in for the image loader's request builder (obfuscated com.d.a.ai): placeholder, resize and
// centre crop; decodes the file or http(s) image off the main thread and delivers it on the main thread.
package com.d.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ai {
    private final ab loader;
    private final Uri uri;
    private int placeholderRes;
    private Drawable placeholder;
    private int width, height;
    private boolean centerCrop;

    ai(ab loader, Uri uri) {
        this.loader = loader;
        this.uri = uri;
    }

    /** Placeholder resource. */
    public ai a(int resId) {
        this.placeholderRes = resId;
        return this;
    }

    /** Placeholder drawable. */
    public ai a(Drawable drawable) {
        this.placeholder = drawable;
        return this;
    }

    /** Resize to width x height. */
    public ai a(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /** Centre crop to the resize bounds. */
    public ai b() {
        this.centerCrop = true;
        return this;
    }

    public void a(ImageView view) {
        a(view, null);
    }

    public void a(final ImageView view, final l callback) {
        if (placeholder != null) view.setImageDrawable(placeholder);
        else if (placeholderRes != 0) view.setImageResource(placeholderRes);
        synchronized (loader.pending) {
            loader.pending.put(view, this);
        }
        load(bitmap -> {
            synchronized (loader.pending) {
                if (loader.pending.get(view) != this) return;
                loader.pending.remove(view);
            }
            if (bitmap != null) view.setImageBitmap(bitmap);
            if (callback != null) {
                if (bitmap != null) callback.b();
                else callback.a();
            }
        });
    }

    public void a(final ao target) {
        load(bitmap -> {
            if (bitmap != null) target.a(bitmap);
        });
    }

    private void load(final ao onMain) {
        loader.executor.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = decode();
            } catch (Exception | OutOfMemoryError e) {
                Log.w("ImageLoader", "load failed: " + uri, e);
            }
            final Bitmap result = bitmap;
            loader.mainHandler.post(() -> onMain.a(result));
        });
    }

    private Bitmap decode() throws Exception {
        if (uri == null) return null;
        final String scheme = uri.getScheme();
        final InputStream in;
        HttpURLConnection connection = null;
        if ("http".equals(scheme) || "https".equals(scheme)) {
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            in = connection.getInputStream();
        } else if (scheme == null || "file".equals(scheme)) {
            in = new FileInputStream(uri.getPath());
        } else {
            in = loader.context.getContentResolver().openInputStream(uri);
        }
        final byte[] data;
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            data = out.toByteArray();
        } finally {
            in.close();
            if (connection != null) connection.disconnect();
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            // Decode at the smallest power-of-two sample that still covers the target size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) sample *= 2;
            options.inSampleSize = sample;
            options.inJustDecodeBounds = false;
        }
        final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null || width <= 0 || height <= 0) return bitmap;
        if (!centerCrop) return Bitmap.createScaledBitmap(bitmap, width, height, true);
        // Scale to cover width x height, then cut the centre.
        final float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        final int cropW = Math.min(bitmap.getWidth(), Math.round(width / scale));
        final int cropH = Math.min(bitmap.getHeight(), Math.round(height / scale));
        final Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - cropW) / 2,
                (bitmap.getHeight() - cropH) / 2, cropW, cropH);
        return Bitmap.createScaledBitmap(cropped, width, height, true);
    }
}
