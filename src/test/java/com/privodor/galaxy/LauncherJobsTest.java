/*
 * Covers the home screen's main jobs: the first load into the favorites table, binding to the
 * workspace and drawer, startup jobs, drawer open and close with its animations, package
 * broadcasts and activity recreation. Each test adds apps to the shadow package manager, starts
 * the Launcher through LauncherTestSupport and settles the loopers. It then asserts on workspace
 * pages and cells, drawer pages, row counts in the table, and the scheduled job and sync. The
 * helpers build app names from letters, sum drawer children and read a view's label.
 */
package com.privodor.galaxy;

import static com.privodor.galaxy.LauncherTestSupport.addApp;
import static com.privodor.galaxy.LauncherTestSupport.app;
import static com.privodor.galaxy.LauncherTestSupport.build;
import static com.privodor.galaxy.LauncherTestSupport.rows;
import static com.privodor.galaxy.LauncherTestSupport.runFor;
import static com.privodor.galaxy.LauncherTestSupport.sendBroadcast;
import static com.privodor.galaxy.LauncherTestSupport.settle;
import static com.privodor.galaxy.LauncherTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.privodor.galaxy.customwidget.cleaner.MemoryBoostView;
import com.privodor.galaxy.helper.AccountProvider;
import com.privodor.galaxy.settings.LauncherSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The home-screen jobs, each from the Launcher's start. */
@RunWith(RobolectricTestRunner.class)
public class LauncherJobsTest {

    private static void addApps(int count) {
        // Package suffixes run from 'a' and labels from 'A', so names stay distinct and sort in
        // creation order for counts up to 26.
        for (int i = 0; i < count; i++) {
            addApp("com.example.app" + (char) ('a' + i), "App " + (char) ('A' + i));
        }
    }

    private static int drawerCount(Launcher launcher) {
        int count = 0;
        for (int i = 0; i < launcher.appsCustomize.getPageCount(); i++) {
            count += ((CellLayout) launcher.appsCustomize.getPageAt(i)).getChildCount();
        }
        return count;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void firstStartFillsTheTablePageAfterPageAndBindsIconsThatStartTheirApps() {
        addApp("com.example.zeta", "Zeta");
        final ComponentName alpha = addApp("com.example.alpha", "Alpha");
        addApps(18);
        final Launcher launcher = start();

        // The loader runs on its own worker looper, never on the main one.
        assertNotSame(Looper.getMainLooper(), LauncherModel.getWorkerLooper());
        // the memory-boost widget, then 20 apps in title order over two 4x5 pages
        assertEquals(21, rows(null));
        assertEquals(2, launcher.workspace.getPageCount());
        final CellLayout page = launcher.workspace.getScreen(0);
        // (shortcuts bind before the widget)
        assertTrue(page.getChildAt(page.getChildCount() - 1) instanceof MemoryBoostView);
        // The widget's row holds cell 0,0 of screen 0 even though its view is bound last.
        assertEquals(1, rows("screen=0 AND cellX=0 AND cellY=0 AND itemType=?", "5"));
        final BubbleTextView first = (BubbleTextView) page.getChildAt(0);
        assertEquals("Alpha", text(first));
        // Alpha sorts first by title and takes cellX 1, the first cell after the widget.
        assertEquals(1, rows("screen=0 AND cellX=1 AND cellY=0 AND title=?", "Alpha"));
        assertEquals(alpha, ((ShortcutInfo) first.getTag()).intent.getComponent());
        // the desktop icon is the drawer's, from the cache (same component, same user by its serial number)
        final AppInfo alphaApp = (AppInfo) ((CellLayout) launcher.appsCustomize.getPageAt(0)).getChildAt(0).getTag();
        // assertSame proves the desktop icon is the very bitmap the drawer holds, not an equal
        // copy.
        assertSame(alphaApp.iconBitmap, ((ShortcutInfo) first.getTag()).getIcon(launcher.iconCache));
        // Titles sort Alpha, App A to App R, then Zeta, so Zeta is the 21st item and starts page 1
        // once page 0's 20 cells are full.
        assertEquals("Zeta", text(launcher.workspace.getScreen(1).getChildAt(0)));

        first.performClick();
        assertEquals(alpha, shadowOf(app()).getNextStartedActivity().getComponent());

        // finishStartup: statistics, the daily upload job and the periodic sync
        assertTrue(app().getSharedPreferences("pref_astatis", 0).contains("last_run_launcher"));
        final JobScheduler jobs = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The upload job is scheduled with id 1100, the first pending job.
        assertEquals(1100, jobs.getAllPendingJobs().get(0).getId());
        final Account account = AccountManager.get(app()).getAccounts()[0];
        final String authority = AccountProvider.CONTENT_URI.getAuthority();
        assertTrue(ContentResolver.getSyncAutomatically(account, authority));
        assertFalse(ContentResolver.getPeriodicSyncs(account, authority).isEmpty());

        // a second start reads the table instead of filling it again, with the apps' new labels
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(alpha).nonLocalizedLabel = "Alpha 2";
        final Launcher second = start();
        assertEquals(21, rows(null));
        assertEquals("Alpha 2", text(second.workspace.getScreen(0).getChildAt(0)));
        assertEquals(1, rows("title=?", "Alpha 2"));
    }

    @Test
    public void drawerShowsEveryAppSortedAndOpensAndCloses() {
        addApp("com.example.zeta", "Zeta");
        addApp("com.example.hash", "#Hash");
        addApp("com.example.alpha", "Alpha");
        final ActivityController<Launcher> controller = build();
        final Launcher launcher = controller.get();
        final CellLayout page = (CellLayout) launcher.appsCustomize.getPageAt(0);
        assertEquals("Alpha", text(page.getChildAt(0)));
        assertEquals("Zeta", text(page.getChildAt(1)));
        // "#Hash" sorts after the letter-led titles even though '#' comes before letters in
        // character order.
        assertEquals("#Hash", text(page.getChildAt(2)));

        // (the paused main looper runs animations to their end while it idles)
        launcher.allAppsButton.performClick();
        settle();
        assertTrue(launcher.isInState(Launcher.STATE_APPS, true));
        assertEquals(View.VISIBLE, launcher.appsCustomize.getVisibility());
        assertEquals(1f, launcher.appsCustomize.getAlpha(), 0.01f);
        assertEquals(1f, launcher.overlayView.getAlpha(), 0.01f);
        assertEquals(0f, launcher.workspace.getAlpha(), 0.01f);

        launcher.onBackPressed();
        settle();
        assertEquals(View.GONE, launcher.appsCustomize.getVisibility());
        assertEquals(1f, launcher.workspace.getAlpha(), 0.01f);

        // pausing mid-opening cancels the tracked animators and leaves the drawer open, fully drawn
        launcher.allAppsButton.performClick();
        // Tasks run one at a time, at most 20, until the state animation has started, so the pause
        // lands mid-animation.
        for (int i = 0; i < 20 && (launcher.stateAnimation == null || !launcher.stateAnimation.isStarted()); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertFalse(AnimatorHelper.runningAnimators.isEmpty());
        controller.pause();
        // Pausing cancels every tracked animator and jumps the views to the open state's final
        // alphas.
        assertTrue(AnimatorHelper.runningAnimators.isEmpty());
        assertTrue(launcher.isInState(Launcher.STATE_APPS, true));
        assertEquals(1f, launcher.appsCustomize.getAlpha(), 0.01f);
        assertEquals(1f, launcher.overlayView.getAlpha(), 0.01f);
        assertEquals(0f, launcher.workspace.getAlpha(), 0.01f);
        // home again closes the drawer at once
        controller.resume().newIntent(new Intent(Intent.ACTION_MAIN));
        settle();
        assertEquals(View.GONE, launcher.appsCustomize.getVisibility());
        assertEquals(Launcher.STATE_WORKSPACE, launcher.currentState);
    }

    @Test
    public void packageChangesReachTheDesktopTheDrawerAndTheTable() {
        // A desktop icon scale of 0.5 is stored before the start, so the icon redrawn after the
        // change can be checked at half size.
        LauncherSettings.getPrefs(app()).edit().putString("pref_desktop_icon_scale", "0.5").commit();
        addApps(20);
        final Launcher launcher = start();
        final ComponentName added = addApp("com.example.added", "Added");
        sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.added")));
        // The 1000 ms cover the snap to the new page and the icon's fade-in.
        runFor(1000);
        // 20 apps plus the widget fill page 0 and take cell 0 of page 1, so the new app lands at
        // cellX 1 on screen 1.
        final ShortcutInfo info = (ShortcutInfo) launcher.workspace.getScreen(1).getChildAt(1).getTag();
        assertEquals(1, rows("screen=1 AND cellX=1 AND cellY=0 AND title=?", "Added"));
        assertEquals(added, info.intent.getComponent());
        // the Launcher snapped to the new icon's page and faded it in
        assertEquals(1, launcher.workspace.getCurrentScreen());
        assertEquals(1f, launcher.workspace.getViewForItem(info).getAlpha(), 0.01f);
        assertEquals(21, drawerCount(launcher));

        shadowOf(app().getPackageManager()).addActivityIfNotPresent(added).nonLocalizedLabel = "Renamed";
        sendBroadcast(new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.parse("package:com.example.added")));
        assertEquals("Renamed", text(launcher.workspace.getViewForItem(info)));
        // its icon is redrawn at the desktop scale
        final TextView view = (TextView) launcher.workspace.getViewForItem(info);
        // The redrawn icon uses the desktop scale: half of iconSize here.
        assertEquals(launcher.iconSize / 2, view.getCompoundDrawables()[1].getIntrinsicWidth());
        assertEquals(1, rows("title=?", "Renamed"));

        shadowOf(app().getPackageManager()).removeActivity(added);
        sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.added")));
        assertNull(launcher.workspace.getViewForItem(info));
        assertEquals(0, rows("title=?", "Renamed"));
        // Removal takes the app out of the desktop, the table and the drawer, which drops back to
        // 20.
        assertEquals(20, drawerCount(launcher));
    }

    @Test
    public void currentPageSurvivesRecreation() {
        addApps(20);
        final ActivityController<Launcher> controller = build();
        controller.get().workspace.setCurrentPage(1);
        controller.recreate();
        settle();
        // The current page is restored after recreation, and restoreData is cleared once used.
        assertEquals(1, controller.get().workspace.getCurrentScreen());
        assertNull(controller.get().restoreData);
    }
}
