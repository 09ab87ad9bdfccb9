// Stand-in for the HTTP helper library: posts a Bundle as an HTML form off the main thread and
// hands the response body (null on failure) to the callback on the main looper.
package com.lib.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class HttpUtil {
    private HttpUtil() {
    }

    public static void post(final String url, final Bundle params, final HttpCallback callback) {
        new Thread(() -> {
            final String body = postNow(url, params);
            if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onResult(body));
        }, "HttpUtil").start();
    }

    private static String postNow(String url, Bundle params) {
        HttpURLConnection connection = null;
        try {
            final StringBuilder form = new StringBuilder();
            if (params != null) {
                for (String key : params.keySet()) {
                    if (form.length() > 0) form.append('&');
                    form.append(URLEncoder.encode(key, "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
                }
            }
            final byte[] data = form.toString().getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(data.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
            if (connection.getResponseCode() / 100 != 2) return null;
            try (InputStream in = connection.getInputStream()) {
                final ByteArrayOutputStream body = new ByteArrayOutputStream();
                final byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
                return body.toString("UTF-8");
            }
        } catch (Exception e) {
            Log.w("HttpUtil", "post failed: " + url, e);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
