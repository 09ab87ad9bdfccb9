/*
 * Handles a choice in the action dialog shown for one installed theme. Each row is matched by
 * comparing its tag string, case-insensitively, with the localized labels for apply, view, share
 * and delete. Apply and delete work through the installed-themes view, while view and share go to
 * AppUtils. Delete first reapplies the theme at position 1 when the chosen theme is current. Then,
 * except for the built-in and native entries, it either uninstalls the theme app or removes its
 * downloaded file, refreshes the view and broadcasts the theme-changed action. The dialog is
 * dismissed after any choice.
 */
package com.privodor.galaxy.themes.store;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.privodor.galaxy.R;
import com.privodor.galaxy.dialog.ActionDialog;
import com.privodor.galaxy.util.AppUtils;

import java.io.File;

// 设置主题、删除主题、查看大图的回调
final class ThemeItemClickListener implements AdapterView.OnItemClickListener {
    final ThemeInstalledView view;
    final int position;
    final String path;
    final String packageName;
    final ActionDialog dialog;
    ThemeItemClickListener(ThemeInstalledView view, int position, String path, String packageName, ActionDialog dialog) {
        this.view = view;
        this.position = position;
        this.path = path;
        this.packageName = packageName;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View itemView, int which, long id) {
        // The row's tag, not its index which, selects the action; a row without a tag makes
        // toString throw.
        String itemTag = itemView.getTag().toString();
        // These are separate ifs rather than else-ifs, so a tag equal to several labels runs each
        // matching action in turn.
        if (itemTag.equalsIgnoreCase(view.context.getString(R.string.apply_theme))) {
            // 应用主题
            view.applyTheme(position);
        }
        if (itemTag.equalsIgnoreCase(view.context.getString(R.string.view_in_appliction))) {
            // 查看大图
            AppUtils.viewInApplication(view.context, path, packageName);
        }
        if (itemTag.equalsIgnoreCase(view.context.getString(R.string.share_to))) {
            // 分享
            AppUtils.shareTheme(view.context, packageName);
        }
        if (itemTag.equalsIgnoreCase(view.context.getString(R.string.delete))) {
            // 卸载主题
            if (TextUtils.equals(view.currentTheme, packageName)) {
                // 如果当前的主题就是要删除的主题，那么需要重置下
                view.applyTheme(1);
            }

            // Built-in and native entries are never removed here, although a current one still
            // triggered the reset to position 1 above.
            if (!TextUtils.equals(packageName, "com.privodor.galaxy")
                    && !TextUtils.equals(packageName, "native")) {
                if (AppUtils.canUninstall(view.context, packageName)) {
                    // 卸载已安装的主题应用
                    AppUtils.uninstall(view.context, packageName);
                } else {
                    // 删除已下载的主题文件
                    String pkgname = view.themes.get(position).themePackage;
                    // Drops the first 19 characters of the package; a package shorter than 19 characters
                    // makes substring throw.
                    String key_name = pkgname.substring(19);
                    // The path is localPath followed directly by the key, with no separator
                    // added in between.
                    File file = new File(view.themes.get(position).localPath + key_name);
                    // If the file is already gone, nothing is refreshed and no theme-changed
                    // broadcast is sent.
                    if (file.exists()) {
                        ThemeInstalledView.deleteFile(file.getPath());
                        view.onRefresh();
                        Intent intent = new Intent();
                        intent.setAction(ThemeOnlineView.ACTION_THEME_CHANGED);
                        view.context.sendBroadcast(intent);
                    }
                }
            }
        }
        dialog.dismiss();
    }
}
