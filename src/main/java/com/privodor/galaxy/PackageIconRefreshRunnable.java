/*
 * Redraws the icons of every ShortcutInfo-tagged child of a container whose intent component
 * belongs to the given package. It uses the icon cache, a scale of 1.0 and IconBadgeHelper at the
 * given size. Unlike the component-based refresh, it does not compare the class name and applies
 * no desktop scale.
 */
package com.privodor.galaxy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.privodor.galaxy.util.BitmapUtils;

final class PackageIconRefreshRunnable implements Runnable {
    final Launcher launcher;
    final String packageName;
    final ViewGroup container;
    final int iconSize;

    PackageIconRefreshRunnable(final Launcher launcher, final String packageName, final ViewGroup container, final int iconSize) {
        this.launcher = launcher;
        this.packageName = packageName;
        this.container = container;
        this.iconSize = iconSize;
    }

    public final void run() {
        // A null package leaves every view unchanged.
        if (this.packageName != null) {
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
                // Children without an intent or component, or from another package, are skipped.
                if (intent == null || intent.getComponent() == null || !intent.getComponent().getPackageName().equals(this.packageName)) {
                    continue;
                }
                BubbleTextView textView = (BubbleTextView) child;
                ShortcutInfo shortcutInfo = (ShortcutInfo) tag;
                // Children whose cache returns no icon keep their current drawable.
                if (shortcutInfo.getIcon(this.launcher.iconCache) != null) {
                    final Bitmap bitmap = BitmapUtils.scaleBitmap(shortcutInfo.getIcon(launcher.iconCache), 1.0f);
                    Bitmap icon = IconBadgeHelper.createIcon(launcher, bitmap, iconSize, 1.0f);
                    // The new icon becomes the top compound drawable, and the other three sides
                    // are cleared.
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, new FastBitmapDrawable(icon),
                            null, null);
                }
            }
        }
    }
}
