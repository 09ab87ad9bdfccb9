/*
 * Robolectric tests that drive the real launcher through the static helpers in
 * LauncherTestSupport: they write preferences, add apps, start the launcher, and then feed
 * synthetic touch events into the drag layer. Between steps they call runFor or settle, then check
 * view properties such as scroll, alpha, translation and scale, as well as visibility and child
 * counts. Page effects are chosen by numeric code strings in the preferences. The last test calls
 * TransformerFactory and one transformer directly on a hand-built two-page PagedView, with no
 * launcher involved.
 */
package com.privodor.galaxy;

import static com.privodor.galaxy.LauncherTestSupport.addApp;
import static com.privodor.galaxy.LauncherTestSupport.app;
import static com.privodor.galaxy.LauncherTestSupport.rows;
import static com.privodor.galaxy.LauncherTestSupport.runFor;
import static com.privodor.galaxy.LauncherTestSupport.settle;
import static com.privodor.galaxy.LauncherTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.pagetransform.PageTransformer;
import com.android.pagetransform.ScaleTransformer;
import com.android.pagetransform.TransformerFactory;
import com.privodor.galaxy.settings.LauncherSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home-screen views: swiping pages with an effect, the drawer's pages, drag and fling. */
@RunWith(RobolectricTestRunner.class)
public class HomeViewsTest {

    /**
     * Each event gets the same value as both down time and event time, so gaps between the time
     * arguments are the only timing the gesture carries. The event is sent to the drag layer,
     * which is the root that receives all touches here. It is recycled because MotionEvent.obtain
     * takes it from a shared pool.
     */
    private static void touch(Launcher launcher, int action, long time, float x, float y) {
        final MotionEvent ev = MotionEvent.obtain(time, time, action, x, y, 0);
        launcher.dragLayer.dispatchTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void swipingChangesPageWithTheEffectFromSettings() {
        LauncherSettings.getPrefs(app()).edit().putString("pref_page_effect", "4115").commit();
        // The names run from com.example.appa to com.example.appt, so all twenty are distinct. The
        // test then reads page 1, so it needs these apps to spill past the first page.
        for (int i = 0; i < 20; i++) {
            addApp("com.example.app" + (char) ('a' + i), "App " + (char) ('A' + i));
        }
        final Launcher launcher = start();
        final Workspace workspace = launcher.workspace;
        final int width = workspace.getPageWidth();
        final View page0 = workspace.getPageAt(0);
        final View page1 = workspace.getPageAt(1);

        long t = SystemClock.uptimeMillis();
        // The swipe starts 20 px in from the right edge at a fixed height of 300.
        touch(launcher, MotionEvent.ACTION_DOWN, t, width - 20, 300);
        // There are five moves 10 ms apart, each 40 px further left, so the finger ends at width -
        // 220: a 200 px drag in 50 ms.
        for (int i = 1; i <= 5; i++) {
            touch(launcher, MotionEvent.ACTION_MOVE, t + i * 10, width - 20 - i * 40, 300);
        }
        // mid-swipe the stack effect holds the leaving page in place, shrunk and faded
        final float progress = workspace.getScrollX() / (float) width;
        assertTrue(progress > 0.2f && progress < 0.8f);
        assertEquals(width * progress, page0.getTranslationX(), 1f);
        assertEquals(1f - progress, page0.getAlpha(), 0.01f);
        assertEquals(1f, page1.getAlpha(), 0.01f);

        // let go with speed: the next page, not the nearest one
        touch(launcher, MotionEvent.ACTION_UP, t + 60, width - 220, 300);
        // This lets the snap finish before the scroll is required to be exactly one page width.
        runFor(1000);
        assertEquals(1, workspace.getCurrentScreen());
        assertEquals(width, workspace.getScrollX());
        assertEquals(0f, page0.getAlpha(), 0.01f);

        // a new effect starts from plain pages
        LauncherSettings.getPrefs(app()).edit().putString("pref_page_effect", "4096").commit();
        // The reset to plain pages is checked only after settle, once the preference change has
        // been processed.
        settle();
        assertEquals(1f, page0.getAlpha(), 0.01f);
        assertEquals(0f, page0.getTranslationX(), 0.01f);
        assertEquals(1f, page0.getScaleX(), 0.01f);
    }

    @Test
    public void drawerPagesFadeAndOnlyThey() {
        // Desktop and drawer get the same effect code, so any alpha difference between them comes
        // from the drawer fade flag alone.
        LauncherSettings.getPrefs(app()).edit().putString("pref_page_effect", "4097")
                .putString("pref_drawer_page_effect", "4097").putBoolean("pref_drawer_page_fade", true).commit();
        // With 22 apps, the checks below expect two drawer pages with two children on the second
        // one.
        for (int i = 0; i < 22; i++) {
            addApp("com.example.app" + (char) ('a' + i), "App " + (char) ('A' + i));
        }
        final Launcher launcher = start();
        final AnimatedLayout bar = launcher.bottomBar;
        final View button = launcher.allAppsButton;
        // The left edge is recorded before the click, so the next layout pass can be compared with
        // it.
        final int buttonLeft = button.getLeft();
        button.performClick();
        // the bottom bar holds the button where it was, then glides it to the corner
        bar.measure(View.MeasureSpec.makeMeasureSpec(bar.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(bar.getHeight(), View.MeasureSpec.EXACTLY));
        bar.layout(bar.getLeft(), bar.getTop(), bar.getRight(), bar.getBottom());
        assertEquals(buttonLeft, button.getLeft());
        settle();
        runFor(1000);
        // When the button's right edge equals the bar's width, the button sits at the bar's far
        // end.
        assertEquals(bar.getWidth(), button.getRight());
        final AppsCustomizePagedView drawer = launcher.appsCustomize;
        assertEquals(2, drawer.getPageCount());
        final CellLayout first = (CellLayout) drawer.getPageAt(0);
        final CellLayout second = (CellLayout) drawer.getPageAt(1);
        assertEquals(2, second.getChildCount());
        // the page one width away is faded out; the desktop's pages never fade
        assertEquals(1f, first.getAlpha(), 0.01f);
        assertEquals(0f, second.getAlpha(), 0.01f);
        assertEquals(1f, launcher.workspace.getPageAt(1).getAlpha(), 0.01f);

        drawer.snapToPage(1);
        runFor(1000);
        // After the snap, the scroll is exactly one page width, and the two pages' alphas swap.
        assertEquals(drawer.getPageWidth(), drawer.getScrollX());
        assertEquals(0f, first.getAlpha(), 0.01f);
        assertEquals(1f, second.getAlpha(), 0.01f);

        LauncherSettings.getPrefs(app()).edit().putBoolean("pref_drawer_page_fade", false).commit();
        settle();
        // Turning the fade off restores full alpha even on the page that is now off-screen.
        assertEquals(1f, first.getAlpha(), 0.01f);
    }

    @Test
    public void draggedIconStaysWhenLetGoAndGoesWhenFlungUp() {
        for (int i = 0; i < 6; i++) {
            addApp("com.example.app" + (char) ('a' + i), "App " + (char) ('A' + i));
        }
        final Launcher launcher = start();
        final DragLayer layer = launcher.dragLayer;
        // This is the fifth child of screen 0. Its tag is kept so the item can later be looked up
        // in the workspace and the database.
        final View icon = launcher.workspace.getScreen(0).getChildAt(4);
        final ItemInfo info = (ItemInfo) icon.getTag();
        final Rect rect = new Rect();
        // The rect is in drag-layer coordinates, the same ones touch passes to dispatchTouchEvent,
        // so its centre hits the icon.
        layer.getViewRectRelativeToSelf(icon, rect);
        // This is the baseline child count: a drag adds exactly one view and ending the drag
        // removes it.
        final int children = layer.getChildCount();

        // a long press picks the icon up; let go slowly, it goes back
        long t = SystemClock.uptimeMillis();
        touch(launcher, MotionEvent.ACTION_DOWN, t, rect.centerX(), rect.centerY());
        // There is a down with no move, and runFor(1000) is called before isDragging is checked
        // for the long press.
        runFor(1000);
        assertTrue(launcher.getDragController().isDragging());
        assertEquals(View.INVISIBLE, icon.getVisibility());
        assertEquals(children + 1, layer.getChildCount());
        t = SystemClock.uptimeMillis();
        touch(launcher, MotionEvent.ACTION_MOVE, t, rect.centerX(), rect.centerY() - 40);
        // The drag view is the child appended at index children, right after the baseline views.
        final View dragView = layer.getChildAt(children);
        assertEquals(rect.top - 40, dragView.getTranslationY(), 1f);
        // Releasing 500 ms after the last move counts as slow, so the icon returns and the same
        // view instance is bound to the item again.
        touch(launcher, MotionEvent.ACTION_UP, t + 500, rect.centerX(), rect.centerY() - 40);
        assertFalse(launcher.getDragController().isDragging());
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(children, layer.getChildCount());
        assertSame(icon, launcher.workspace.getViewForItem(info));

        // flung upward, it flies out over the top edge, fading, and then leaves the desktop
        touch(launcher, MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis(), rect.centerX(), rect.centerY());
        runFor(1000);
        t = SystemClock.uptimeMillis();
        // There are four steps 10 ms apart, each 30 px higher, and the fourth is the release, 120
        // px up after 40 ms.
        for (int i = 1; i <= 4; i++) {
            touch(launcher, i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, t + i * 10,
                    rect.centerX(), rect.centerY() - i * 30);
        }
        // This is read right after the release, while the fling animation is still running.
        final View flying = layer.getAnimatedView();
        assertSame(dragView.getClass(), flying.getClass());
        runFor(3000);
        // A bottom edge at y <= 1 means the view has left over the top edge, with 1 px of
        // tolerance.
        assertTrue(flying.getTranslationY() + flying.getHeight() <= 1f);
        assertEquals(0f, flying.getAlpha(), 0.01f);
        assertNull(launcher.workspace.getViewForItem(info));
        // Zero rows for the item's id means the fling removed it from the database as well as from
        // the desktop.
        assertEquals(0, rows("_id=?", String.valueOf(info.id)));
        assertNull(layer.getAnimatedView());
        assertEquals(children, layer.getChildCount());

        // the boost widget's clickable circle takes the press, and a long press on it drags the widget
        layer.getViewRectRelativeToSelf(launcher.boostView, rect);
        touch(launcher, MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis(), rect.centerX(), rect.centerY());
        runFor(1000);
        assertTrue(launcher.getDragController().isDragging());
        assertEquals(View.INVISIBLE, launcher.boostView.getVisibility());
    }

    @Test
    public void transformersByCodeAndTheStackAndScaleRules() {
        final TransformerFactory factory = TransformerFactory.getInstance();
        assertEquals(app().getResources().getInteger(R.integer.config_cameraDistance), factory.getCameraDistance());
        // Codes 4096 to 4105 and 4112 to 4119 must give a transformer; 4106 to 4111 must give
        // null. For example, code 4108 makes known false.
        for (int code = 4096; code <= 4119; code++) {
            final boolean known = code <= 4105 || code >= 4112;
            assertEquals("code " + code, known, factory.getTransformer(code) != null);
        }
        assertTrue(factory.getTransformer(4117) instanceof ScaleTransformer);

        // two 400-wide pages scrolled half a page: page 0 at progress 0.5, page 1 at -0.5
        final PagedView pagedView = new PagedView(app());
        final View left = new View(app());
        final View right = new View(app());
        pagedView.addView(left);
        pagedView.addView(right);
        pagedView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pagedView.layout(0, 0, 400, 600);
        final PageTransformer scale = factory.getTransformer(4117);
        // A scroll of 200 is half of the 400 px page. Each page shrinks to 0.5 and pivots on the
        // edge the two pages share: x 400 for the left page and x 0 for the right page.
        scale.transformPage(pagedView, 200);
        assertEquals(0.5f, left.getScaleY(), 0.001f);
        assertEquals(400f, left.getPivotX(), 0.01f);
        assertEquals(0.5f, right.getScaleX(), 0.001f);
        assertEquals(0f, right.getPivotX(), 0.01f);
    }
}
