/*
 * One smoke test builds the chosen activity through Robolectric's create-start-resume setup, then
 * pumps every looper so that work posted from background threads reaches the views. It measures
 * the decor view, paints it onto a black ARGB bitmap and compresses that to PNG at full quality.
 * The class-level Config fixes a 360 by 640 dp xhdpi screen and installs the sandbox and tab
 * shadows. Native graphics mode makes the drawing produce real pixels. Only the default launcher
 * run also checks which activity came up and that it is still open.
 */
package com.privodor.galaxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The app's start: opens the activity that the manifest's launcher intent names (or the one given as
 * -Dstart.activity=CLASS, with -Dstart.extras=key=value,key=value as string extras), lets the main
 * looper settle and writes a PNG of its window to target/ (or -Dstart.png=FILE).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowSandboxAuthority.class,
        RealTabShadows.Tabs.class, RealTabShadows.Host.class, RealTabShadows.Spec.class})
public class StartTest {
    @Test
    public void startsAndDrawsItsWindow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);
            // Exactly one launcher activity must resolve for this package; zero or several stop
            // the test here instead of one being picked.
            assertEquals(1, found.size());
            name = found.get(0).activityInfo.name;
        } else {
            // A named activity gets a bare intent that carries only the package, so it starts
            // without the MAIN action and the LAUNCHER category.
            intent = new Intent().setPackage(context.getPackageName());
        }
        String extras = System.getProperty("start.extras", "");
        // An empty property splits into one empty string, whose indexOf is -1, so no extra is
        // added. A pair such as "mode=a=b" becomes key "mode" with value "a=b". A pair that starts
        // with '=' is skipped, because eq must be above zero.
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        intent.setClassName(context, name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // Settles every looper, the workers' too, so that what they post back is drawn.
        for (int i = 0; i < 10; i++) {
            // Loopers of threads that have ended are skipped; the ten rounds with 20 ms pauses
            // give worker threads about 200 ms of wall time to post back.
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) shadowOf(looper).idle();
            }
            Thread.sleep(20);
        }
        Activity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        // This is checked before createBitmap, which throws on a zero width or height.
        assertTrue(root.getWidth() > 0 && root.getHeight() > 0);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A window over the wallpaper draws nothing where the wallpaper shows: black stands in for it.
        canvas.drawColor(Color.BLACK);
        root.draw(canvas);
        // By default the file is named after the activity's simple class name, for example
        // target/start-Launcher.png. The target directory must exist, or FileOutputStream throws.
        File png = new File(System.getProperty("start.png", "target/start-" + type.getSimpleName() + ".png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A run with start.activity set skips these checks, because the activity it names need not
        // be the Launcher.
        if (System.getProperty("start.activity", "").isEmpty()) {
            assertTrue(activity instanceof Launcher);
            assertFalse(activity.isFinishing());
        }
    }
}
