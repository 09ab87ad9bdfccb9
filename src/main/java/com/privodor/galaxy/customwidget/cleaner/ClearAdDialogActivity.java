/*
 * Dialog-themed activity that shows memory use as a circle, a result line and a native ad. Three
 * static launchers start it and differ only in their extras. onCreate reads those extras to pick
 * the starting angle, the text, and the ad manager that bindAd takes from. refresh kills
 * background apps and animates the circle from its current angle to the new measurement.
 * showDialog is a separate once-a-day prompt, and ClearDialogCallback decides what its buttons do.
 */
package com.privodor.galaxy.customwidget.cleaner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.lib.facebookad.FacebookAdManager;
import com.privodor.galaxy.LauncherApplication;
import com.privodor.galaxy.R;
import com.privodor.galaxy.ad.AdPreloader;
import com.privodor.galaxy.ad.ChargingPopupAdManager;
import com.privodor.galaxy.ad.ProPopupAdManager;

/**
 * The boost result and popup-ad screen shown to users who are not pro: the used-memory circle, a
 * result line, a native ad of the popup mode, remove-ads and a dismiss button.
 */
public class ClearAdDialogActivity extends Activity {
    /**
     * Angle in degrees. When it is absent, onCreate reads it as -1 and measures the live usage
     * instead.
     */
    static final String EXTRA_ANGLE = "extra_angle";
    /**
     * When absent, the generic popup text is shown.
     */
    static final String EXTRA_TEXT = "extra_text";
    /**
     * These two flags choose the ad manager in bindAd. The pro flag wins when both are set.
     */
    static final String EXTRA_PRO_POPUP = "extra_pro_popup";
    static final String EXTRA_CHARGING_POPUP = "extra_charging_popup";
    /** Default SharedPreferences key of the time the boost-again dialog was last shown. */
    static final String KEY_DIALOG_TIME = "clear_dialog_time";
    public boolean proPopup;
    public boolean chargingPopup;
    /**
     * Created in onCreate. The remove-ads button passes it a BillingQueryCallback for this
     * activity.
     */
    public org.b.a.a.a purchaseHelper;
    LoadingCircle loadingCircle;
    TextView resultText;

    /** The popup shown when the user enters the launcher from the unlock screen. */
    public static void launch() {
        Context context = LauncherApplication.getContext();
        // The application context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(new Intent(context, ClearAdDialogActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(EXTRA_CHARGING_POPUP, true));
    }

    /** The pro popup ad, whose ad click also unlocks pro. */
    public static void launchProPopup() {
        Context context = LauncherApplication.getContext();
        context.startActivity(new Intent(context, ClearAdDialogActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(EXTRA_PRO_POPUP, true));
    }

    /** The boost result: the circle at the new angle and the freed-memory text. */
    public static void showResult(Context context, float angle, String text) {
        // NEW_TASK lets any context call this, not only an activity.
        context.startActivity(new Intent(context, ClearAdDialogActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(EXTRA_ANGLE, angle).putExtra(EXTRA_TEXT, text));
    }

    /**
     * Asks whether to boost again, at most once a day. Returns false, showing nothing, when it was
     * already asked in the last 24 hours or the activity is finishing.
     */
    public static boolean showDialog(Activity activity, boolean finishOnDismiss) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        long now = System.currentTimeMillis();
        // The stored time defaults to -1, so on first use the gap is far over a day and the dialog
        // shows. Example: last shown at 1,000,000 ms and now is 50,000,000. The gap of 49,000,000
        // is below 86,400,000, so it returns false.
        if (activity.isFinishing() || now - preferences.getLong(KEY_DIALOG_TIME, -1) < 24 * 60 * 60 * 1000) {
            return false;
        }
        // The time is stored before the dialog appears, so a dialog that is cancelled or dismissed
        // still uses up the day.
        preferences.edit().putLong(KEY_DIALOG_TIME, now).apply();
        // finishOnDismiss goes on to ClearDialogCallback, which receives the button callbacks.
        new MaterialDialog.Builder(activity).title(R.string.boost_title).content(R.string.clear_dialog_content).positiveText(R.string.clear_dialog_boost)
                .negativeText(R.string.cancel).callback(new ClearDialogCallback(activity, finishOnDismiss)).show();
        return true;
    }

    static float getUsedAngle(Context context) {
        long total = MemoryUtils.getTotalMemory();
        // Used memory as a share of total, scaled to degrees. The subtraction runs in long and the
        // division in float, so nothing is cut off as an integer. Example: 4 GB total with 1 GB
        // available gives 3/4 of 360, which is 270.
        return (float) (total - MemoryUtils.getAvailableMemory(context)) / total * 360.0f;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window is built with the dialog
        // style.
        setTheme(android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        this.proPopup = intent.getBooleanExtra(EXTRA_PRO_POPUP, false);
        this.chargingPopup = intent.getBooleanExtra(EXTRA_CHARGING_POPUP, false);
        this.purchaseHelper = new org.b.a.a.a(this);
        setContentView(R.layout.activity_clear_ad_dialog);
        this.loadingCircle = (LoadingCircle) findViewById(R.id.clear_circle);
        this.resultText = (TextView) findViewById(R.id.clear_result_text);
        float angle = intent.getFloatExtra(EXTRA_ANGLE, -1.0f);
        // A negative value means the extra was missing. The popup launchers therefore show live
        // usage, while showResult shows the angle it was given.
        this.loadingCircle.setCurrentAngle(angle < 0 ? getUsedAngle(this) : angle);
        String text = intent.getStringExtra(EXTRA_TEXT);
        // Only showResult passes text. Both popups fall back to the generic line.
        this.resultText.setText(text != null ? text : getString(R.string.clear_popup_text));
        findViewById(R.id.clear_dismiss).setOnClickListener(new AdDismissClickListener(this));
        findViewById(R.id.clear_remove_ad).setOnClickListener(v -> this.purchaseHelper.a(new BillingQueryCallback(this)));
        // A click on a preloaded Mobvista ad closes this popup.
        AdPreloader.getInstance(this).setActivity(this);
        bindAd();
    }

    /** Shows the next loaded native ad of the popup mode; the ad area stays hidden without one. */
    private void bindAd() {
        View adView = findViewById(R.id.clear_ad_view);
        NativeAdsManager manager;
        // Pro takes precedence over charging. A plain result screen uses the general
        // FacebookAdManager pool.
        if (this.proPopup) {
            manager = ProPopupAdManager.getInstance(this).getAdsManager();
        } else if (this.chargingPopup) {
            manager = ChargingPopupAdManager.getInstance(this).getAdsManager();
        } else {
            manager = FacebookAdManager.getInstance(this).getAdsManager();
        }
        // A manager that does not exist yet and an empty ad queue both end with the ad area
        // hidden.
        NativeAd nativeAd = manager != null ? manager.nextNativeAd() : null;
        if (nativeAd == null) {
            adView.setVisibility(View.GONE);
            return;
        }
        ((TextView) findViewById(R.id.clear_ad_title)).setText(nativeAd.getAdTitle());
        ((TextView) findViewById(R.id.clear_ad_body)).setText(nativeAd.getAdBody());
        TextView action = (TextView) findViewById(R.id.clear_ad_action);
        action.setText(nativeAd.getAdCallToAction());
        // Lets the ads SDK track impressions and clicks on the whole ad view. The action text then
        // gets its own FacebookClickListener.
        nativeAd.registerViewForInteraction(adView);
        action.setOnClickListener(new FacebookClickListener(this));
        adView.setVisibility(View.VISIBLE);
    }

    /** Boosts again and moves the circle and the result line to the new usage. */
    public void refresh() {
        // The angle is read before any app is killed, so the difference afterwards measures the
        // memory freed.
        float before = this.loadingCircle.getCurrentAngle();
        MemoryUtils.killBackgroundApps(this);
        float after = getUsedAngle(this);
        // Example: 4 GiB total and the angle drops from 270 to 180. Then 90/360 of 4,294,967,296
        // is 1,073,741,824 bytes, and shifting right by 20 gives 1024 MB.
        int freed = ((int) ((before - after) / 360.0f * MemoryUtils.getTotalMemory())) >> 20;
        // Zero or a negative value, meaning usage stayed the same or rose, shows the no-memory
        // line.
        this.resultText.setText(freed > 0 ? getString(R.string.boost_result_toast_text, freed)
                : getString(R.string.boost_result_toast_no_memory));
        // The target must be set before startAngleAnimation, which reads it when it builds the
        // animator.
        this.loadingCircle.setTargetAngle(after);
        this.loadingCircle.startAngleAnimation();
    }
}
