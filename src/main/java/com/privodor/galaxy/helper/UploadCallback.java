/*
 * Stores a report's send time under "last_upload_times" only when the post returns a non-null
 * response; a null result keeps the old time, so the next StatisUploader call tries again.
 */
package com.privodor.galaxy.helper;

import android.content.SharedPreferences;

import com.lib.http.HttpCallback;

final class UploadCallback implements HttpCallback {
    final SharedPreferences preferences;
    final long time;

    UploadCallback(SharedPreferences preferences, long time) {
        this.preferences = preferences;
        this.time = time;
    }

    @Override
    public void onResult(String json) {
        if (json != null) preferences.edit().putLong("last_upload_times", time).apply();
    }
}
