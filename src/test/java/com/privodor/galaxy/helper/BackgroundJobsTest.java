/*
 * Robolectric tests for the app's background work: a statistics upload that the launcher and a
 * periodic job service may each send at most once a day, and a sync account whose adapter can
 * start a one-pixel activity. setUp starts a local HTTP server on a free port and points the JVM's
 * http proxy properties at it, so each plain-HTTP request the uploader makes is recorded in posts
 * as its path plus decoded body. tearDown stops the server and restores the system properties.
 * awaitPost polls both posts and the "last_upload_times" preference while idling the main looper,
 * because the upload runs on a real thread and its time is stored by a callback on the main
 * thread.
 */
package com.privodor.galaxy.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.privodor.galaxy.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    /**
     * The server's handler thread appends while the test thread reads, so a copy-on-write list
     * keeps both sides consistent without locking.
     */
    private final List<String> posts = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private Application app;
    private SharedPreferences statis;
    /**
     * Cloned when the test object is built, before setUp sets the proxy, so tearDown can put back
     * the properties exactly as they were and the proxy never reaches other tests in the same JVM.
     */
    private final Properties saved = (Properties) System.getProperties().clone();

    /** The statistics host is replaced by a local server: HttpURLConnection goes through the proxy. */
    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back for the proxy
        // setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            // The body is URL-decoded so assertions can search plain "key=value" pieces; a body
            // "country_mobile=DE&x=1" to "/p" is stored as "/p?country_mobile=DE&x=1". Proxied
            // requests carry an absolute URI, but getPath still yields only the path.
            posts.add(exchange.getRequestURI().getPath() + "?" + URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
            // A 200 reply with an empty JSON object lets the upload finish normally, so the test
            // can see the stored upload time.
            byte[] answer = "{}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // Only the http proxy is set, so only plain-HTTP requests are diverted to the local
        // server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        app = RuntimeEnvironment.getApplication();
        statis = app.getSharedPreferences("pref_astatis", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.setProperties(saved);
    }

    /** Waits for the n-th post and for its callback to store the upload time. */
    private String awaitPost(int n) throws Exception {
        // At most 250 turns of 20 ms, about five seconds. It stops early once n posts have arrived
        // and an upload time is stored; for later posts the time is usually set already, so only
        // the post count is waited on.
        for (int i = 0; i < 250 && (posts.size() < n || statis.getLong("last_upload_times", -1) < 0); i++) {
            Thread.sleep(20);
            // Idling runs the main-looper messages the background thread posted, such as the
            // callback that stores the upload time.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exact equality, so an extra post fails the test as well as a missing one.
        assertEquals(n, posts.size());
        return posts.get(n - 1);
    }

    @Test
    public void launcherStartUploadsOnceADay() throws Exception {
        // The SIM country is set in lower case; the post is expected to carry it upper-cased as
        // "DE".
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
        // false marks a launcher run, which the post reports as just_service_upload_f=0.
        StatisUploader.upload(app, false);
        String post = awaitPost(1);
        assertTrue(post, post.startsWith("/user_retention_rates_statistics/get_user_retention_rates_data.php?"));
        assertTrue(post, post.contains("country_mobile=DE") && post.contains("just_service_upload_f=0")
                && post.contains("product_name=cmn_s9"));
        long uploaded = statis.getLong("last_upload_times", -1);
        // The stored time must lie within ten seconds of now, so it was written by this upload.
        assertTrue(System.currentTimeMillis() - uploaded < 10000);

        // The same day: no second post from the launcher or the service.
        StatisUploader.upload(app, false);
        StatisUploader.upload(app, true);
        // A fixed wait instead of polling, because nothing is expected to arrive.
        Thread.sleep(300);
        assertEquals(1, posts.size());

        // A day later the launcher posts again.
        statis.edit().putLong("last_upload_times", uploaded - 25 * 60 * 60 * 1000L).commit();
        // The stored time was moved back 25 hours, more than a day, so this launcher run posts
        // again.
        StatisUploader.upload(app, false);
        awaitPost(2);
    }

    @Test
    public void uploadJobIsScheduledOnceAndItsServiceUploads() throws Exception {
        // Scheduled twice to check that a second call leaves a single pending job, id 1100.
        UploadJobScheduler.scheduleUpload(app);
        UploadJobScheduler.scheduleUpload(app);
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(1, scheduler.getAllPendingJobs().size());
        JobInfo job = scheduler.getPendingJob(1100);
        assertEquals(UploadStatisService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic() && job.isPersisted());
        // A period of one day: 24 × 60 × 60 × 1000 = 86,400,000 ms.
        assertEquals(24 * 60 * 60 * 1000L, job.getIntervalMillis());

        // The job's service uploads as a service run (no launcher run recorded yet).
        UploadStatisService service = Robolectric.buildService(UploadStatisService.class).create().get();
        // false from onStartJob tells the scheduler no work is left running for the job; the test
        // still sees the post, which is sent on another thread. A null parameter is accepted here.
        assertFalse(service.onStartJob(null));
        String post = awaitPost(1);
        assertTrue(post, post.contains("just_service_upload_f=1"));
    }

    @Test
    public void syncAccountAdapterAndOnePixelRelaunch() {
        Account account = SyncAdapter.getOrCreateAccount(app);
        assertNotNull(account);
        // A second call yields an equal account, and the account manager still holds only one of
        // that type.
        assertEquals(account, SyncAdapter.getOrCreateAccount(app));
        assertEquals(1, AccountManager.get(app).getAccountsByType(app.getString(R.string.add_account_type)).length);

        // The sync and authenticator services are declared with their XML and hand out binders.
        PackageManager pm = app.getPackageManager();
        // GET_META_DATA is needed so serviceInfo.metaData is filled and the sync adapter XML
        // reference can be read.
        ResolveInfo sync = pm.resolveService(new Intent("android.content.SyncAdapter").setPackage(app.getPackageName()), PackageManager.GET_META_DATA);
        assertEquals(SyncService.class.getName(), sync.serviceInfo.name);
        assertEquals(R.xml.syncadapter, sync.serviceInfo.metaData.getInt("android.content.SyncAdapter"));
        ResolveInfo auth = pm.resolveService(new Intent("android.accounts.AccountAuthenticator").setPackage(app.getPackageName()), PackageManager.GET_META_DATA);
        assertEquals(AuthenticatorService.class.getName(), auth.serviceInfo.name);
        assertNotNull(Robolectric.buildService(SyncService.class).create().get().onBind(new Intent()));
        assertNotNull(Robolectric.buildService(AuthenticatorService.class).create().get().onBind(new Intent()));

        // Away for long and offline: a sync notifies the provider and starts the one-pixel activity.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network is kept so it can be restored later to test the online case.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // No active network makes the device look offline to the adapter.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SyncAdapter adapter = new SyncAdapter(app);
        // Fresh preferences hold no stop time, which this test treats as having been away long.
        adapter.onPerformSync(account, new Bundle(), AccountProvider.AUTHORITY, null, new SyncResult());
        assertEquals(AccountProvider.CONTENT_URI, shadowOf(app.getContentResolver()).getNotifiedUris().get(0).uri);
        // getNextStartedActivity removes the intent it returns, so the later null checks see only
        // starts made after it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OnePixelActivity.class.getName(), started.getComponent().getClassName());

        // It records its stop time, so the next sync within two hours starts nothing.
        Robolectric.buildActivity(OnePixelActivity.class, started).setup().stop();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(System.currentTimeMillis() - preferences.getLong(OnePixelActivity.stopTimesKey, -1) < 10000);
        adapter.onPerformSync(account, new Bundle(), AccountProvider.AUTHORITY, null, new SyncResult());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Stopped three hours ago: offline it starts again, online nothing is started.
        preferences.edit().putLong(OnePixelActivity.stopTimesKey, System.currentTimeMillis() - 3 * 60 * 60 * 1000L).commit();
        adapter.onPerformSync(account, new Bundle(), AccountProvider.AUTHORITY, null, new SyncResult());
        assertEquals("extra_sync", shadowOf(app).getNextStartedActivity().getStringExtra("extra_from"));
        // With the network back, the same three-hour-old stop time starts nothing.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        adapter.onPerformSync(account, new Bundle(), AccountProvider.AUTHORITY, null, new SyncResult());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
