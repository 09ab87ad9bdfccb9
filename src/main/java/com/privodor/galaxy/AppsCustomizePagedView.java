package com.privodor.galaxy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.privodor.galaxy.ad.NativeAdItem;
import com.privodor.galaxy.ad.RecentAdManager;
import com.privodor.galaxy.settings.LauncherSettings;
import com.privodor.galaxy.sort.SortComparators;
import com.privodor.galaxy.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

/**
 * The app drawer: every app as a PagedViewIcon, sorted by title, in pages of
 * CellLayout.COUNT_X by CellLayout.COUNT_Y cells. A cell's click and long click go to the Launcher.
 */
public class AppsCustomizePagedView extends PagedView {
    private final ArrayList<AppInfo> mApps = new ArrayList<>();

    public AppsCustomizePagedView(Context context) {
        this(context, null);
    }

    public AppsCustomizePagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int readPageEffect() {
        return LauncherSettings.getDrawerPageEffect(getContext());
    }

    @Override
    public boolean isPageFadeEnabled() {
        return LauncherSettings.isPageFadeEnabled(getContext());
    }

    public void setApps(ArrayList<AppInfo> apps) {
        mApps.clear();
        mApps.addAll(apps);
        invalidatePages();
    }

    public void addApps(ArrayList<AppInfo> apps) {
        for (AppInfo app : apps) {
            if (indexOf(app) < 0) {
                mApps.add(app);
            }
        }
        invalidatePages();
    }

    public void removeApps(ArrayList<AppInfo> apps) {
        for (AppInfo app : apps) {
            final int index = indexOf(app);
            if (index >= 0) {
                mApps.remove(index);
            }
        }
        invalidatePages();
    }

    public void updateApps(ArrayList<AppInfo> apps) {
        for (AppInfo app : apps) {
            final int index = indexOf(app);
            if (index >= 0) {
                mApps.set(index, app);
            } else {
                mApps.add(app);
            }
        }
        invalidatePages();
    }

    private int indexOf(AppInfo app) {
        for (int i = 0; i < mApps.size(); i++) {
            final AppInfo other = mApps.get(i);
            if (Objects.equals(other.componentName, app.componentName) && Objects.equals(other.user, app.user)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sorts the apps and rebuilds the pages, the recent-ad cells first, keeping the current page
     * where it still exists.
     */
    private void invalidatePages() {
        Collections.sort(mApps, new SortComparators(getContext()).getItemComparator());
        removeAllViews();
        final int perPage = CellLayout.COUNT_X * CellLayout.COUNT_Y;
        final Context context = getContext();
        final ArrayList<AppInfo> cells = AppUtils.isAdFree(context) ? new ArrayList<AppInfo>()
                : RecentAdManager.getRecentAds(context, "fb");
        cells.addAll(mApps);
        for (int i = 0; i < cells.size(); i++) {
            if (i % perPage == 0) {
                addView(new CellLayout(context));
            }
            final AppInfo app = cells.get(i);
            final PagedViewIcon icon = new PagedViewIcon(context);
            icon.applyFromAppInfo(app, null);
            if (app instanceof NativeAdItem) {
                ((NativeAdItem) app).setPagedViewIcon(icon);
            }
            if (context instanceof View.OnClickListener) {
                icon.setOnClickListener((View.OnClickListener) context);
            }
            final int cell = i % perPage;
            ((CellLayout) getChildAt(i / perPage)).addViewToCell(icon, cell % CellLayout.COUNT_X, cell / CellLayout.COUNT_X);
        }
        setCurrentPage(getCurrentPage());
    }
}
