/*
 * Three tests cover the memory cleaner: the home-screen boost widget, the ClearAdDialogActivity
 * screens, and the /proc process scanner with its parcelable models. For the widget and the
 * scanner, a real child process is started under an app-range uid with the name
 * "com.example.cleaner". The widget's numbers are driven by setting the ActivityManager shadow's
 * available memory before and after a tap. Popups are checked through the intents the shadow
 * application records and are then built with Robolectric; dialogs are checked through
 * ShadowDialog. The child is killed after each test, so the scanner never sees one left over from
 * an earlier test.
 */
package com.privodor.galaxy.customwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.privodor.galaxy.Launcher;
import com.privodor.galaxy.LauncherModel;
import com.privodor.galaxy.R;
import com.privodor.galaxy.ad.purchase.PurchaseStore;
import com.privodor.galaxy.customwidget.cleaner.ClearAdDialogActivity;
import com.privodor.galaxy.customwidget.cleaner.LoadingCircle;
import com.privodor.galaxy.customwidget.cleaner.MemoryBoostView;
import com.privodor.galaxy.customwidget.cleaner.MemoryUtils;
import com.privodor.galaxy.customwidget.cleaner.processes.ProcessScanner;
import com.privodor.galaxy.customwidget.cleaner.processes.models.AndroidAppProcess;
import com.privodor.galaxy.customwidget.cleaner.processes.models.AndroidProcess;
import com.privodor.galaxy.customwidget.cleaner.processes.models.ControlGroup;
import com.privodor.galaxy.customwidget.cleaner.processes.models.Stat;
import com.privodor.galaxy.customwidget.cleaner.processes.models.Statm;
import com.privodor.galaxy.customwidget.cleaner.processes.models.Status;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CleanerJobsTest {
    /**
     * Holds the process from startAppProcess, or null when a test did not start one.
     */
    private Process child;

    @After
    public void tearDown() {
        if (child != null) child.destroyForcibly();
        org.b.a.a.a.clearPurchasesForTest();
    }

    /**
     * An app-like process: uid 10123 and the process name "com.example.cleaner". Changing the uid
     * needs root, as CI runs; setpriv comes with util-linux, an essential package of the base system.
     */
    private int startAppProcess() throws Exception {
        // setpriv drops to uid and gid 10123 before running bash, whose exec -a runs cat with
        // argv[0] set to the app name. cat reads the open stdin pipe, so it stays alive until
        // tearDown kills it.
        child = new ProcessBuilder("setpriv", "--reuid=10123", "--regid=10123", "--clear-groups",
                "bash", "-c", "exec -a com.example.cleaner cat").redirectErrorStream(true).start();
        int pid = (int) child.pid();
        File cmdline = new File("/proc/" + pid + "/cmdline");
        // The name appears only after bash execs, so /proc/PID/cmdline is polled up to 100 times
        // at 20 ms, about 2 seconds, stopping early if the child dies.
        for (int i = 0; i < 100 && child.isAlive() && !new String(Files.readAllBytes(cmdline.toPath())).startsWith("com.example"); i++) {
            Thread.sleep(20);
        }
        // If the child died, the message carries its output, with stderr merged in through
        // redirectErrorStream, to show why setpriv failed.
        assertTrue("setpriv (run as root) did not start the app process: "
                + (child.isAlive() ? "" : new String(child.getInputStream().readAllBytes())), child.isAlive());
        return pid;
    }

    private void setAvailable(Application app, long availMem) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = availMem;
        // "activity" is the ActivityManager service name, and the shadow returns this info to
        // later getMemoryInfo calls.
        shadowOf((ActivityManager) app.getSystemService("activity")).setMemoryInfo(info);
    }

    /** The first start's home screen holds the boost widget. */
    private MemoryBoostView startHome(Application app) throws Exception {
        // Uploaded today already: the start-up's statistics upload posts nothing.
        app.getSharedPreferences("pref_astatis", 0).edit().putLong("last_upload_times", System.currentTimeMillis()).commit();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Up to 200 rounds idle both loopers with a 10 ms pause, because the workspace fills in
        // steps across the worker and main threads. Every page's cells are searched for the widget
        // each round.
        for (int i = 0; i < 200; i++) {
            shadowOf(LauncherModel.getWorkerLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
            for (int page = 0; page < launcher.workspace.getPageCount(); page++) {
                ViewGroup cells = (ViewGroup) launcher.workspace.getPageAt(page);
                for (int c = 0; c < cells.getChildCount(); c++) {
                    if (cells.getChildAt(c) instanceof MemoryBoostView) return (MemoryBoostView) cells.getChildAt(c);
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no boost widget on the home screen");
    }

    @Test
    public void boostWidgetKillsAppsAnimatesAndShowsResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startAppProcess();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.cleaner";
        installed.applicationInfo = new ApplicationInfo();
        shadowOf(app.getPackageManager()).installPackage(installed);
        long total = MemoryUtils.getTotalMemory();
        // A quarter free means three quarters used, and 360 times 0.75 gives the 270 degrees
        // checked below.
        setAvailable(app, total / 4);
        MemoryBoostView widget = startHome(app);
        LoadingCircle circle = (LoadingCircle) widget.content;
        assertEquals(app.getString(R.string.boost_title), widget.getTitle());
        assertEquals(270f, circle.getCurrentAngle(), 0.5f);

        // The tap frees 512 MB: the circle goes down by that share and the toast names it.
        setAvailable(app, total / 4 + (512L << 20));
        circle.performClick();
        // The click killed the background process of the installed package that was found among
        // the running processes.
        assertEquals("com.example.cleaner", shadowOf((ActivityManager) app.getSystemService("activity")).getBackgroundPackage());
        // Two seconds let the circle's animation run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The angle drops by the freed share. With 4 GiB in total, 360 times 512 MiB over 4 GiB is
        // 45, so 270 becomes 225.
        assertEquals(270f - 360f * (512L << 20) / total, circle.getCurrentAngle(), 0.5f);
        String text = ShadowToast.getTextOfLatestToast();
        // All non-digits are stripped from the toast, which leaves the freed amount as a number.
        int freed = Integer.parseInt(text.replaceAll("\\D", ""));
        assertTrue(text, freed >= 500 && freed <= 512);
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ClearAdDialogActivity.class.getName(), result.getComponent().getClassName());
        // The result screen carries the same text as the toast.
        assertEquals(text, result.getStringExtra("extra_text"));
        // The Launcher's unlock-screen ad broadcast opens the popup for a user who is not pro.
        app.sendBroadcast(new Intent(app.getPackageName() + ".SHOW_UNLOCK_SCREEN_AD_DIALOG.ACTION").setPackage(app.getPackageName()));
        // Idling delivers the broadcast, which starts the charging popup for a user without the
        // purchase.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("extra_charging_popup", false));

        // A second boost, confirmed in the boost-again dialog over the Launcher, taps the widget; it
        // frees nothing: the no-memory text, and a pro user gets no result screen.
        org.b.a.a.a.markPurchasedForTest(PurchaseStore.SKU_REMOVE_AD);
        // showDialog returns true when it shows the boost-again dialog over the Launcher.
        assertTrue(ClearAdDialogActivity.showDialog((Launcher) widget.getContext(), false));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Available memory is unchanged this time, so nothing is freed and the toast shows the
        // no-memory text.
        assertEquals(app.getString(R.string.boost_result_toast_no_memory), ShadowToast.getTextOfLatestToast());
        // A pro user gets no result screen, and the broadcast below starts no popup either.
        assertNull(shadowOf(app).getNextStartedActivity());
        app.sendBroadcast(new Intent(app.getPackageName() + ".SHOW_UNLOCK_SCREEN_AD_DIALOG.ACTION").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void clearAdDialogShowsPopupAsksOnceADayAndRoutesRemoveAds() {
        Application app = RuntimeEnvironment.getApplication();
        // With no purchase, showAdIfNeeded starts the popup screen in its charging mode.
        MemoryBoostView.showAdIfNeeded(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(ClearAdDialogActivity.class, intent).setup().get();
        ClearAdDialogActivity popup = (ClearAdDialogActivity) activity;
        assertTrue(popup.chargingPopup);
        assertFalse(popup.proPopup);
        // The ad view stays hidden and the popup text is shown instead.
        assertEquals(View.GONE, activity.findViewById(R.id.clear_ad_view).getVisibility());
        assertEquals(app.getString(R.string.clear_popup_text), ((TextView) activity.findViewById(R.id.clear_result_text)).getText().toString());

        // Remove ads asks the billing stand-in, which cannot bill: the user stays unpaid.
        activity.findViewById(R.id.clear_remove_ad).performClick();
        // The click asks billing for the remove-ads key, which is logged under the Billing tag,
        // and no purchase follows.
        assertTrue(ShadowLog.getLogsForTag("Billing").get(0).msg.contains("s8_launcher_prime_key_remove_ad"));
        assertFalse(PurchaseStore.isPurchased(app));

        // Dismiss asks to boost again; boosting keeps the screen and refreshes it.
        activity.findViewById(R.id.clear_dismiss).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // POSITIVE boosts again: the dialog closes, the screen stays, and its text becomes the
        // no-memory result.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.boost_result_toast_no_memory), ((TextView) activity.findViewById(R.id.clear_result_text)).getText().toString());

        // Asked once today: the next dismiss closes the screen.
        activity.findViewById(R.id.clear_dismiss).performClick();
        // The ask is now recorded for today, so this dismiss closes the screen at once.
        assertTrue(activity.isFinishing());

        // The boost result screen; cancelling the dialog there (on another day) closes it.
        ClearAdDialogActivity.showResult(app, 90f, "freed");
        Activity result = Robolectric.buildActivity(ClearAdDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(90f, ((LoadingCircle) result.findViewById(R.id.clear_circle)).getCurrentAngle(), 0f);
        // Clearing the default preferences removes the record of today's ask, so showDialog shows
        // the dialog again.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        assertTrue(ClearAdDialogActivity.showDialog(result, true));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // NEGATIVE cancels the dialog, and the result screen finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result.isFinishing());
    }

    @Test
    public void processScanListsAppProcessesAndModelsRoundTrip() throws Exception {
        int self = (int) ProcessHandle.current().pid();
        // This JVM runs as a system uid under a path name: not an app process.
        assertEquals("java", Stat.fromPid(self).getName());
        try {
            // The constructor throws InvalidProcessException for this process, and the catch below
            // counts that as the pass.
            new AndroidAppProcess(self);
            throw new AssertionError("accepted " + self);
        } catch (AndroidAppProcess.InvalidProcessException expected) {
        }
        // A Persian default locale formats numbers in its own digits; the /proc paths stay ASCII.
        final Locale locale = Locale.getDefault();
        // Locale fa formats numbers with Persian digits, so a scan run under it shows that the
        // /proc paths are built with ASCII digits.
        Locale.setDefault(new Locale("fa"));
        try {
            int pid = startAppProcess();
            AndroidAppProcess found = null;
            for (AndroidAppProcess process : ProcessScanner.listProcesses()) {
                // Every listed process has an app-range uid: 10123 % 100000 is 10123, which is at
                // least 10000.
                assertTrue(process.uid % 100000 >= 10000);
                if (process.pid == pid) found = process;
            }
            assertNotNull(found);
            assertEquals("com.example.cleaner", found.name);
            assertEquals(10123, found.uid);
            // cgroup v1 lists one line per hierarchy, v2 the single line "0::/path"
            ControlGroup group = found.cgroup.controlGroups.get(0);
            // The first parsed group prints back as the file's first line; under cgroup v2 that
            // line is "0::/path", giving id 0, empty controllers and the path.
            assertEquals(Files.readAllLines(new File("/proc/" + pid + "/cgroup").toPath()).get(0), group.id + ":" + group.controllers + ":" + group.group);
            // On v1, a line such as 4:cpu,cpuacct:/x is looked up by its first name, cpu. Under v2
            // the empty controllers split to "", which still finds the same group.
            assertSame(group, found.cgroup.findControlGroup(group.controllers.split(",")[0]));

            // Writing a process to a parcel and reading it back keeps the name, pid, uid, cgroup
            // content and groups.
            AndroidAppProcess copy = roundTrip(found, AndroidAppProcess.CREATOR);
            assertEquals(found.name, copy.name);
            assertEquals(pid, copy.pid);
            assertEquals(10123, copy.uid);
            assertEquals(found.cgroup.content, copy.cgroup.content);
            assertEquals(found.cgroup.controlGroups.size(), copy.cgroup.controlGroups.size());
            assertEquals(group.group, copy.cgroup.findControlGroup(group.controllers.split(",")[0]).group);
            Stat stat = Stat.fromPid(pid);
            assertEquals("cat", roundTrip(stat, Stat.CREATOR).getName());
            Statm statm = Statm.fromPid(pid);
            assertEquals(statm.fields[1], roundTrip(statm, Statm.CREATOR).fields[1]);
            assertEquals(10123, roundTrip(Status.fromPid(pid), Status.CREATOR).getUid());
            // AndroidProcess takes its name from the pid's cmdline, which is the app name set by
            // exec -a.
            assertEquals("com.example.cleaner", roundTrip(new AndroidProcess(pid), AndroidProcess.CREATOR).name);
        } finally {
            // The default locale is restored even when the scan fails, so later tests format
            // numbers as before.
            Locale.setDefault(locale);
        }
    }

    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is reset to 0 for the creator to read from
        // the start.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        // The copy is read before the parcel goes back to the pool, so nothing uses its data after
        // recycle.
        parcel.recycle();
        return copy;
    }
}
