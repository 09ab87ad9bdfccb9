/*
 * Sends a usage report as an HTTP POST at most about once a day. It first picks a target URL, then
 * checks how long ago the relevant timestamp was stored, and if more than a day has passed it
 * builds a Bundle of device and install fields and posts it. Builds on the "sample" channel take
 * part only if a one-time random draw, stored in the "pref_astatis" preferences, selects them;
 * other channels always use the regular URL. The send time is stored by UploadCallback only after
 * a non-null response, so an unanswered post is retried on a later call.
 */
package com.privodor.galaxy.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.charging.util.AdvertisingIdUtil;
import com.lib.ch.ChargingVersionService;
import com.lib.http.HttpUtil;
import com.privodor.galaxy.ad.CountryHelper;

import java.util.Random;

public final class StatisUploader {
    /**
     * needService picks which stored time gates the upload: true compares against the last run
     * time stored by a needService=false call, while false compares against the last answered
     * upload and also records now as that run time.
     */
    public static void upload(Context context, boolean needService) {
        if (context == null) return;

        String url;

        if (TextUtils.equals(ChargingVersionService.getChannel(context), "sample")) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("pref_astatis", Context.MODE_PRIVATE);
            // The draw happens only once; after that the stored flag alone decides, so a device
            // that was not selected never sends on this channel.
            if (sharedPreferences.contains("sample_send_user")) {
                boolean sendUser = sharedPreferences.getBoolean("sample_send_user", true);
                if (!sendUser) return;
                url = "http://203.0.113.10:8010/user_retention_rates_statistics/get_sampling_user_retention_rates_data.php";
            } else {
                // roughly one user in twenty is picked for the sampling statistics
                int sample = new Random().nextInt(20);
                // Any draw from 1 to 19 is stored as false with a synchronous commit before
                // returning, so later calls skip the draw.
                if (sample != 0) {
                    sharedPreferences.edit().putBoolean("sample_send_user", false).commit();
                    return;
                }
                else url = "http://203.0.113.10:8010/user_retention_rates_statistics/get_sampling_user_retention_rates_data.php";
                sharedPreferences.edit().putBoolean("sample_send_user", true).commit();
            }
        } else {
            url = "http://203.0.113.10:8010/user_retention_rates_statistics/get_user_retention_rates_data.php";
        }

        long now = System.currentTimeMillis();
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref_astatis", Context.MODE_PRIVATE);
        // A missing value gives -1, so now minus it exceeds a day and the first call uploads.
        long lastUploadTime = sharedPreferences.getLong("last_upload_times", -1);

        if (needService) {
            lastUploadTime = sharedPreferences.getLong("last_run_launcher", -1);
        } else {
            // Storing this run time makes later service-triggered calls skip the upload while this
            // path has run within the last day.
            sharedPreferences.edit().putLong("last_run_launcher", now).apply();
        }

        // 24 * 60 * 60 * 1000 is 86,400,000 ms; for example, a stored time 90,000,000 ms ago
        // passes this check, but one 3,600,000 ms ago does not.
        if (now - lastUploadTime > 24 * 60 * 60 * 1000) {
            Bundle bundle = new Bundle();

            String gaid = AdvertisingIdUtil.getAdvertisingId(context);
            bundle.putString("gaid", gaid);

            String country = CountryHelper.getMobileCountry(context);
            bundle.putString("country_mobile", country);

            bundle.putString("product_version", "1.5");
            bundle.putString("product_name", "cmn_s9");
            bundle.putString("android_version", Build.VERSION.SDK_INT + "");

            // If the package lookup fails, this stays -1, and the division below sends it as "0"
            // because -1 / 1000 truncates toward zero.
            long installTime = -1;
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                try {
                    PackageInfo info = pm.getPackageInfo("com.privodor.galaxy", 0);
                    if (info != null) installTime = info.firstInstallTime;
                } catch (Exception ignored) {
                }
            }
            bundle.putString("install_date", installTime / 1000 + "");

            long upload = System.currentTimeMillis();
            bundle.putString("upload_date", upload / 1000 + "");

            if (needService) {
                bundle.putString("just_service_upload_f", "1");
            } else {
                bundle.putString("just_service_upload_f", "0");
            }

            // now, not upload, is handed to the callback, so the stored time equals the value used
            // in the 24-hour check.
            HttpUtil.post(url, bundle, new UploadCallback(sharedPreferences, now));
        }
    }
}
