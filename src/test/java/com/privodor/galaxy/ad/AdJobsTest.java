/*
 * Four tests drive the ad managers, the popup scheduler and the preloader through the Launcher and
 * through their listener callbacks, reading each manager's state field after every step. Setup
 * drops each manager's static instance and writes placement ids into the shared config store.
 * Every test therefore begins with fresh managers that see the ids "111", "222" and "333". Timing
 * rules are exercised by rewriting the last-success times in that store. The worker and main
 * loopers are idled by hand so that posted loads and popup calls run.
 */
package com.privodor.galaxy.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.mobvista.msdk.out.Campaign;
import com.privodor.galaxy.Launcher;
import com.privodor.galaxy.LauncherModel;
import com.privodor.galaxy.PagedViewIcon;
import com.privodor.galaxy.R;
import com.privodor.galaxy.ad.purchase.PurchaseStore;
import com.privodor.galaxy.customwidget.cleaner.ClearAdDialogActivity;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    /**
     * Both fields are filled anew in setUp before each test.
     */
    private Application app;
    private SharedPreferences config;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        for (Class<?> type : new Class<?>[]{ChargingPopupAdManager.class, ProPopupAdManager.class, RecentAdManager.class, AdPreloader.class}) {
            // Without this reset, a manager built in an earlier test would keep its state and its
            // ids, and getInstance would hand that manager back.
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        // The managers read their placement ids and last-success times from this store, so later
        // edits to it steer them.
        config = app.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS);
        config.edit().putString("charging_popup_ad_id", "111").putString("pro_popup_ad_id", "222")
                .putString("recent_ad_id", "333").commit();
    }

    @After
    public void tearDown() {
        org.b.a.a.a.clearPurchasesForTest();
    }

    /**
     * Runs only the main looper's queued tasks, not the worker's.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void managersMoveThroughTheirLoadStates() {
        // The Launcher's drawer-ad broadcast asks each manager: each starts one load, which fails
        // on the stand-in. (Uploaded today already: the start-up's statistics upload posts nothing.)
        app.getSharedPreferences("pref_astatis", 0).edit().putLong("last_upload_times", System.currentTimeMillis()).commit();
        // The Launcher must be running to receive the drawer-ad broadcast sent next.
        Robolectric.buildActivity(Launcher.class).setup();
        app.sendBroadcast(new Intent(app.getPackageName() + ".UPDATE_DESKTOP_DRAWER_AD.ACTION").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        ChargingPopupAdManager charging = ChargingPopupAdManager.getInstance(app);
        RecentAdManager recent = RecentAdManager.getInstance(app);
        assertEquals(ChargingPopupAdManager.ChargingPopupState.FAILED, charging.state);
        assertEquals(ProPopupAdManager.ProPopupState.FAILED, ProPopupAdManager.getInstance(app).state);
        assertEquals(RecentAdManager.RecentState.FAILED, recent.state);
        // The same broadcast also creates the preloader's singleton.
        assertNotNull(ReflectionHelpers.getStaticField(AdPreloader.class, "instance"));
        // After a failure the next ask starts a new load, and no second one while it runs.
        assertNull(charging.getAdsManager());
        assertEquals(ChargingPopupAdManager.ChargingPopupState.LOADING, charging.state);
        // A second request during that load returns null again and does not restart the load.
        assertNull(charging.getAdsManager());
        // Idling lets the load's failure arrive, which returns the state to FAILED.
        idle();
        assertEquals(ChargingPopupAdManager.ChargingPopupState.FAILED, charging.state);

        // A load hands out its batch until the refresh window (30 minutes) has passed.
        new ChargingPopupListener(charging).onAdsLoaded();
        // onAdsLoaded moved the state to LOADED, so the manager now hands out its batch.
        NativeAdsManager batch = charging.getAdsManager();
        assertNotNull(batch);
        assertEquals(ChargingPopupAdManager.ChargingPopupState.LOADED, charging.state);
        // A success time 31 minutes back (1,860,000 ms) lies past the 30-minute window.
        config.edit().putLong("pref_fb_ad_charigng_popup_suc_time", System.currentTimeMillis() - 31 * 60 * 1000L).commit();
        // The stale batch is still returned as the same object, while a refresh starts and the
        // state goes to LOADING.
        assertSame(batch, charging.getAdsManager());
        assertEquals(ChargingPopupAdManager.ChargingPopupState.LOADING, charging.state);

        // The recent manager retries a failure only once its last success is older than the window.
        config.edit().putLong("pref_fb_ad_recent_suc_time", System.currentTimeMillis()).commit();
        // With a success just now, a FAILED recent manager returns null and stays FAILED.
        assertNull(recent.getAdsManager());
        assertEquals(RecentAdManager.RecentState.FAILED, recent.state);
        config.edit().putLong("pref_fb_ad_recent_suc_time", System.currentTimeMillis() - 31 * 60 * 1000L).commit();
        // With the success 31 minutes old, the same request starts a retry.
        assertNull(recent.getAdsManager());
        assertEquals(RecentAdManager.RecentState.LOADING, recent.state);

        // No placement ("-1" or "0") means no load.
        config.edit().putString("charging_popup_ad_id", "-1").commit();
        // The reset makes getInstance build a manager that reads the "-1" id, and that manager
        // stays IDLE because no load begins.
        ReflectionHelpers.setStaticField(ChargingPopupAdManager.class, "instance", null);
        assertEquals(ChargingPopupAdManager.ChargingPopupState.IDLE, ChargingPopupAdManager.getInstance(app).state);
    }

    @Test
    public void recentAdsFollowTheirRulesAndUpdateTheirIcon() {
        // Before any Launcher has run, the drawer request gets an empty list and creates no
        // manager.
        assertTrue(RecentAdManager.getRecentAds(app, "drawer").isEmpty());
        assertNull(ReflectionHelpers.getStaticField(RecentAdManager.class, "instance"));
        RuntimeEnvironment.setQualifiers("+land");
        // In landscape, the "fb" request also returns empty without creating the manager.
        assertTrue(RecentAdManager.getRecentAds(app, "fb").isEmpty());
        assertNull(ReflectionHelpers.getStaticField(RecentAdManager.class, "instance"));
        // Portrait is restored before the Launcher starts, so the drawer below runs in portrait.
        RuntimeEnvironment.setQualifiers("+port");
        // The drawer asks for its ad cells, which starts the recent ads' load; the stand-in fails it.
        Robolectric.buildActivity(Launcher.class).setup();
        // The drawer's request runs on the worker looper; idling the main looper next delivers
        // what the worker posts back.
        shadowOf(LauncherModel.getWorkerLooper()).idle();
        idle();
        assertEquals(RecentAdManager.RecentState.FAILED, RecentAdManager.getInstance(app).state);

        // An ad cell shows its icon once it arrives.
        NativeAdItem item = new NativeAdItem();
        item.title = "Ad";
        PagedViewIcon icon = new PagedViewIcon(app);
        // The icon is attached before the bitmap arrives, so onBitmapLoaded has a view to update.
        item.setPagedViewIcon(icon);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        item.onBitmapLoaded(bitmap, Picasso.LoadedFrom.NETWORK);
        // onBitmapLoaded stores the bitmap on the item, tags the icon with the item and sets the
        // title as the icon's text.
        assertSame(bitmap, item.iconBitmap);
        assertSame(item, icon.getTag());
        assertEquals("Ad", icon.getText().toString());
    }

    @Test
    public void popupAdCallsWithin100msCollapseIntoOne() {
        PopupAdScheduler scheduler = PopupAdScheduler.getInstance();
        // This call is queued on the singleton scheduler, and the Launcher's own "home" call
        // follows within 100 ms.
        scheduler.schedule("unlock");
        // The Launcher asks for one when the user comes home.
        Robolectric.buildActivity(Launcher.class).setup();
        // Idling the worker for 150 ms runs past the 100 ms window, so the collapsed call fires
        // once.
        shadowOf(LauncherModel.getWorkerLooper()).idleFor(Duration.ofMillis(150));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppUtils");
        assertEquals(1, logs.size());
        // The one log line ends in "home": the later call replaced "unlock".
        assertTrue(logs.get(0).msg.endsWith("home"));

        // Once the pro popup's batch has loaded, the next call opens the popup; a click on its ad
        // unlocks pro and opens the pro-popup offer.
        ProPopupAdManager pro = ProPopupAdManager.getInstance(app);
        idle();
        // The batch field is replaced by one whose nextNativeAd always returns a new ad, so the
        // popup has an ad to show.
        ReflectionHelpers.setField(pro, "adsManager", new NativeAdsManager(app, "222", 2) {
            @Override
            public NativeAd nextNativeAd() {
                return new NativeAd();
            }
        });
        // Reporting the load marks the pro manager LOADED, which lets the next scheduled call open
        // the popup.
        new ProPopupListener(pro).onAdsLoaded();
        scheduler.schedule("home");
        shadowOf(LauncherModel.getWorkerLooper()).idleFor(Duration.ofMillis(150));
        // The popup is built from the intent that the call started, so its extras decide which
        // popup it shows.
        Activity popup = Robolectric.buildActivity(ClearAdDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.clear_ad_view).getVisibility());
        popup.findViewById(R.id.clear_ad_action).performClick();
        // The click is recorded in the shared config store as the pro_unlocked flag.
        assertTrue(config.getBoolean("pro_unlocked", false));
        assertTrue(ShadowLog.getLogsForTag("MobiOfferService").get(0).msg.contains("pro_popup fb"));

        // An ad-free user is shown nothing.
        org.b.a.a.a.markPurchasedForTest(PurchaseStore.SKU_REMOVE_AD);
        scheduler.schedule("again");
        shadowOf(LauncherModel.getWorkerLooper()).idleFor(Duration.ofMillis(150));
        // There is still one AppUtils line, because the third call logs nothing.
        assertEquals(1, ShadowLog.getLogsForTag("AppUtils").size());
    }

    @Test
    public void preloaderKeepsCampaignsAndClosesThePopupOnAdClick() {
        AdPreloader preloader = AdPreloader.getInstance(app);
        preloader.preload(app);
        // preload alone leaves campaigns null; only the listener's onAdLoaded fills them.
        assertNull(preloader.campaigns);
        List<Campaign> campaigns = Collections.singletonList(new Campaign());
        new MobvistaAdListener(preloader).onAdLoaded(campaigns, 1);
        // The list is kept as given (the same object), and lastLoadTime is set at load, which is
        // checked to be within 10 seconds.
        assertSame(campaigns, preloader.campaigns);
        assertTrue(System.currentTimeMillis() - preloader.lastLoadTime < 10000);

        ClearAdDialogActivity.launch();
        // launch only starts an intent, so the popup is built from that intent to give a live
        // activity to close.
        Activity popup = Robolectric.buildActivity(ClearAdDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertFalse(popup.isFinishing());
        new MobvistaAdListener(preloader).onAdClick(campaigns.get(0));
        assertTrue(popup.isFinishing());
        // The click finishes the popup and drops the preloader's reference to it.
        assertNull(preloader.activityRef);
    }
}
