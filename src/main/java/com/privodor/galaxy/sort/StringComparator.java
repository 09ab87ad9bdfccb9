/*
 * Orders plain strings by the owning SortComparators' title rules, with letters and digits first,
 * then by collation.
 */
package com.privodor.galaxy.sort;

import java.util.Comparator;

final class StringComparator implements Comparator<String> {

	final SortComparators outer;

	StringComparator(SortComparators out) {
		outer = out;
	}

	@Override
	public int compare(String lhs, String rhs) {
		return outer.compareTitles(lhs, rhs);
	}
}
