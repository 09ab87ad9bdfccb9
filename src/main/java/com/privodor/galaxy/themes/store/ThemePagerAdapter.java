/*
 * Pager adapter over a fixed list of prebuilt page views. Each page's key object is the view
 * itself: it is added to the pager when instantiated and removed when destroyed, and no state is
 * saved or restored.
 */
package com.privodor.galaxy.themes.store;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager页面对应的适配器
 */
public final class ThemePagerAdapter extends PagerAdapter {

	// 页面View列表
	List<View> views = new ArrayList<>();

	public ThemePagerAdapter(ArrayList<View> list) {
		// Keeps the caller's list itself, so later changes to that list change the pages.
		views = list;
	}
	
	@Override
	public final void destroyItem(ViewGroup v, int i, Object obj) {
		((ViewPager) v).removeView(views.get(i));
	}

	@Override
	public final int getCount() {
		return views.size();
	}

	@Override
	public final Object instantiateItem(View v, int i) {
		((ViewPager) v).addView(views.get(i));
		return views.get(i);
	}

	@Override
	public final boolean isViewFromObject(View v, Object obj) {
		// This match works because instantiateItem returns the page view itself as its key.
		return v == obj;
	}

	@Override
	public final void restoreState(Parcelable parcel, ClassLoader loader) {

	}

	@Override
	public final Parcelable saveState() {
		return null;
	}

	@Override
	public final void startUpdate(View v) {

	}
}
