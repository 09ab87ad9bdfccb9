/*
 * Applies the theme at one list position of an installed-themes view. While that theme's package
 * is busy, it sets waitingApply and retries every 500 ms through the view's handler. Once the
 * package is free, and only if a current theme is known, it broadcasts an apply request when the
 * chosen package differs from the current one. It then moves the installed flag from the previous
 * item to the chosen one and records the new current theme. Any exception in that step is
 * swallowed, and the progress display is dismissed in either case.
 */
package com.privodor.galaxy.themes.store;

import android.content.Intent;

import com.privodor.galaxy.themes.store.model.ThemeItemBase;

// 执行应用主题的操作
final class ThemeApplier implements Runnable {
    final ThemeInstalledView view;
    final int position;
    ThemeApplier(ThemeInstalledView v, int p) {
        this.view = v;
        this.position = p;
    }

    @Override
    public final void run() {
        // Index of the item to clear when currentTheme has no entry in positionMap.
        int preState = 1;

        ThemeItemBase appliedTheme = view.themes.get(position);

        if(view.isPackageBusy(appliedTheme.themePackage)) {
            view.waitingApply = true;
            // Reposts this same instance, so the position is kept across every retry.
            view.handler.postDelayed(this, 500);
        } else {
            view.waitingApply = false;
            try {
                if (view.currentTheme != null) {
                    boolean sendBroadcast = false;

                    // When the chosen theme is already current no broadcast goes out, but the
                    // installed flags below are still reset.
                    if (!view.currentTheme.equals(appliedTheme.themePackage)) {
                        sendBroadcast = true;
                    }

                    // 通过启动器应用主题
                    if (sendBroadcast) {
                        Intent intent = new Intent("com.privodor.galaxy.ACTION_APPLY_THEME");
                        intent.putExtra("EXTRA_THEME_PKG", appliedTheme.themePackage);
                        intent.putExtra("EXTRA_THEME_NAME", appliedTheme.name);
                        view.context.sendBroadcast(intent);
                    }

                    // With no map entry for the current theme, the item at index 1 loses its
                    // installed flag instead.
                    if (view.positionMap.get(view.currentTheme) != null) {
                        preState = view.positionMap.get(view.currentTheme);
                    }

                    // 更新主题的状态
                    ThemeItemBase base = view.themes.get(preState);
                    base.installed = false;
                    view.currentTheme = appliedTheme.themePackage;
                    appliedTheme.installed = true;
                }
            } catch (Exception e) {
            }

            // 刷新列表
            view.dismissProgress();
        }
    }
}
