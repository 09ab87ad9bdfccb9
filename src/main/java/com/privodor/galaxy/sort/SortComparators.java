/*
 * Holds the two sort comparators, one for ItemInfo items and one for plain strings; both are built
 * once in the constructor and both delegate to compareTitles. Titles that start with a letter or
 * digit come before all others, and within the same group the default-locale Collator decides.
 */
package com.privodor.galaxy.sort;

import android.content.Context;

import com.privodor.galaxy.ItemInfo;

import java.text.Collator;
import java.util.Comparator;

public final class SortComparators {
	/**
	 * Collator.getInstance reads the default locale when this object is built, so a later locale
	 * change is not picked up.
	 */
	private final Collator collator = Collator.getInstance();
	
	private final Comparator<ItemInfo> itemComparator;
	private final Comparator<String> stringComparator;

	public SortComparators(Context context) {
		itemComparator = new ItemComparator(this, context);
		stringComparator = new StringComparator(this);
	}

	/**
	 * For example, "Mail" against "#tag" gives -1, and "" against "Mail" gives 1, because an empty
	 * title counts as not starting with a letter; two titles in the same group go to the collator.
	 */
	final int compareTitles(String a, String b) {
		boolean aLetterOrLetterNumber = a.length() > 0
				&& Character.isLetterOrDigit(a.codePointAt(0));
		boolean bLetterOrLetterNumber = b.length() > 0
				&& Character.isLetterOrDigit(b.codePointAt(0));

		if (aLetterOrLetterNumber && !bLetterOrLetterNumber) {
			return -1;
		}
		else if (!aLetterOrLetterNumber && bLetterOrLetterNumber) {
			return 1;
		}
		else {
			return collator.compare(a, b);
		}
	}

	public final Comparator<ItemInfo> getItemComparator() {
		return itemComparator;
	}

	public final Comparator<String> getStringComparator() {
		return stringComparator;
	}
}
