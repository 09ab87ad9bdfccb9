/*
 * Item comparator for SortComparators: it orders by title through the shared compareTitles rules,
 * then, for two AppInfo items with equal titles, by component name, and finally by user profile.
 */
package com.privodor.galaxy.sort;

import android.content.Context;

import com.privodor.galaxy.AppInfo;
import com.privodor.galaxy.ItemInfo;

final class ItemComparator extends AbstractItemComparator<ItemInfo> {

	final SortComparators outer;

	ItemComparator(SortComparators out, Context context) {
		super(context);
		outer = out;
	}

	@Override
	public int compareItems(ItemInfo a, ItemInfo b) {
		int result = outer.compareTitles(a.title.toString(), b.title.toString());
		// Non-app items with equal titles stay equal and return 0.
		if (result == 0 && a instanceof AppInfo && b instanceof AppInfo) {
			AppInfo appInfoA = (AppInfo)a;
			AppInfo appInfoB = (AppInfo)b;
			result = appInfoA.componentName.compareTo(appInfoB.componentName);
			if (result == 0) {
				result = super.compareItems(a, b);
			}
		}
		return result;
	}

	@Override
	public int compare(ItemInfo lhs, ItemInfo rhs) {
		return compareItems(lhs, rhs);
	}
}
