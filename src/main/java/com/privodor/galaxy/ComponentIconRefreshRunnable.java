/*
 * Redraws the icons of one app component inside a container. Every child tagged with a
 * ShortcutInfo whose intent targets exactly the package and class in the key gets a fresh icon
 * from the launcher's icon cache. The bitmap is scaled, passed through IconBadgeHelper at the
 * given size and set as the view's top drawable.
 */
package com.privodor.galaxy;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.privodor.galaxy.settings.LauncherSettings;
import com.privodor.galaxy.util.BitmapUtils;
import com.privodor.galaxy.util.ComponentNameUtils;

final class ComponentIconRefreshRunnable implements Runnable {
    final Launcher launcher;
    final String componentKey;
    final ViewGroup container;
    final int iconSize;

    ComponentIconRefreshRunnable(final Launcher launcher, final String componentKey, final ViewGroup container, final int iconSize) {
        this.launcher = launcher;
        this.componentKey = componentKey;
        this.container = container;
        this.iconSize = iconSize;
    }

    public final void run() {
        // A null key leaves every view unchanged.
        if (this.componentKey != null) {
            final String[] parts = ComponentNameUtils.split(this.componentKey);
            // Keys that split into fewer than two parts are ignored; only the first two parts are
            // used.
            if (parts.length >= 2) {
                final String packageName = parts[0];
                final String className = parts[1];
                for (int childCount = this.container.getChildCount(), i = 0; i < childCount; ++i) {
                    View child = this.container.getChildAt(i);
                    final Object tag = child.getTag();
                    Intent intent;
                    if (tag instanceof ShortcutInfo) {
                        final ShortcutInfo shortcutInfo = (ShortcutInfo) tag;
                        intent = shortcutInfo.intent;
                    } else {
                        continue;
                    }
                    if (intent != null) {
                        final ComponentName component = intent.getComponent();
                        // Package and class must both match. An intent with no component is
                        // skipped.
                        if (component == null || !component.getPackageName().equals(packageName) || !component.getClassName().equals(className)) {
                            continue;
                        }
                        // Matching children are assumed to be BubbleTextView instances.
                        BubbleTextView textView = (BubbleTextView) child;
                        ShortcutInfo shortcutInfo = (ShortcutInfo) tag;
                        float scale = 1.0f;
                        // Example: a desktop item with a desktop scale of 0.8 uses 0.8 for both
                        // the bitmap and the badge step; items in any other container use 1.0.
                        if (shortcutInfo.container == ItemInfo.CONTAINER_DESKTOP) {
                            scale = LauncherSettings.getDesktopIconScale(this.launcher);
                        }
                        final Bitmap bitmap = BitmapUtils.scaleBitmap(shortcutInfo.getIcon(launcher.iconCache), scale);
                        Bitmap icon = IconBadgeHelper.createIcon(launcher, bitmap, iconSize, scale);
                        // The new icon becomes the top compound drawable, and the other three
                        // sides are cleared.
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, new FastBitmapDrawable(icon),
                                null, null);
                    }
                }
            }
        }
    }
}
