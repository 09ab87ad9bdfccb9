/*
 * Base comparator for ItemInfo items that orders them by the user profile they belong to, using
 * UserManagerCompat serial numbers; subclasses override compareItems to order by other fields.
 */
package com.privodor.galaxy.sort;

import android.content.Context;

import com.privodor.galaxy.ItemInfo;
import com.privodor.galaxy.compat.ComponentUser;
import com.privodor.galaxy.compat.UserManagerCompat;

import java.util.Comparator;

public abstract class AbstractItemComparator<T extends ItemInfo> implements Comparator<T> {

	private final UserManagerCompat userManager;

	private final ComponentUser myUser;
	
	public AbstractItemComparator(Context context) {
		userManager = UserManagerCompat.getInstance(context);
		myUser = ComponentUser.myUser();
	}

	/**
	 * An item of the current user sorts first, even against another current-user item; other pairs
	 * compare by profile serial number, so serials 0 and 10 give a negative result.
	 */
	public int compareItems(T a, T b) {
		if (myUser.equals(a.user)) {
			return -1;
		}
		return Long.valueOf(userManager.getSerialNumber(a.user)).compareTo(userManager.getSerialNumber(b.user));
	}

	@Override
	public int compare(T lhs, T rhs) {
		return compareItems(lhs, rhs);
	}
	
}
