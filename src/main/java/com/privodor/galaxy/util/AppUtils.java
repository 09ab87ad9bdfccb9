package com.privodor.galaxy.util;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.NativeAdsManager;
import com.privodor.galaxy.ad.ProPopupAdManager;
import com.privodor.galaxy.ad.purchase.PurchaseStore;
import com.privodor.galaxy.customwidget.cleaner.ClearAdDialogActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public final class AppUtils {
    private static final String TAG = "AppUtils";

    private AppUtils() {
    }

    // One purchase state, the billing stand-in's, answers every purchase question.
    public static boolean isPurchased(Context context) {
        return PurchaseStore.isPurchased(context);
    }

    public static boolean isPro(Context context) {
        return PurchaseStore.isPurchased(context);
    }

    public static boolean isAdFree(Context context) {
        return PurchaseStore.isPurchased(context);
    }

    public static boolean isAdRemoved(Context context) {
        return PurchaseStore.isPurchased(context);
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        return isAppInstalled(context, pkg);
    }

    /** A package the user installed can be uninstalled; a system one or a downloaded theme file cannot. */
    public static boolean canUninstall(Context context, String pkg) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkg, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void uninstall(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openMarket(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            context.startActivity(intent);
        }
    }

    /** Opens the theme's own application; a theme without one is shown in the market. */
    public static void viewInApplication(Context context, String name, String pkg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            openMarket(context, pkg);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void shareTheme(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + pkg);
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Splits a "package;package;" list into its packages. */
    public static ArrayList<String> parseAppList(String apps) {
        ArrayList<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(apps)) {
            for (String pkg : apps.split(";")) {
                if (pkg.length() > 0) list.add(pkg);
            }
        }
        return list;
    }

    public static boolean isChineseLocale() {
        return Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
    }

    public static void setWallpaper(Context context, Resources res, int resId) {
        try {
            WallpaperManager.getInstance(context).setStream(res.openRawResource(resId));
        } catch (IOException e) {
            Log.e(TAG, "setWallpaper", e);
        }
    }

    public static void saveWallpaperSize(Context context, int width, int height) {
        context.getSharedPreferences("wallpaper_size", Context.MODE_PRIVATE).edit()
                .putInt("wallpaper_width", width).putInt("wallpaper_height", height).commit();
    }

    /** Shows the popup ad of the given source when one is loaded; an ad-free user gets none. */
    public static void showPopupAd(Context context, String source) {
        if (isAdFree(context)) {
            return;
        }
        NativeAdsManager manager = ProPopupAdManager.getInstance(context).getAdsManager();
        if (manager == null) {
            Log.d(TAG, "no popup ad loaded for " + source);
            return;
        }
        ClearAdDialogActivity.launchProPopup();
    }
}
