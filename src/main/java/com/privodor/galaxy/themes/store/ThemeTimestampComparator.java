/*
 * Comparator that orders ThemeItemBase entries by their timestamp field, built with the
 * ThemeInstalledView that sorts with it.
 */
package com.privodor.galaxy.themes.store;

import com.privodor.galaxy.themes.store.model.ThemeItemBase;

import java.util.Comparator;

// 排序比较器
final class ThemeTimestampComparator implements Comparator {
    final ThemeInstalledView view;
    ThemeTimestampComparator(ThemeInstalledView v) {
        this.view = v;
    }

    @Override
    public final int compare(Object p1, Object p2) {
        // Raw Comparator: an element that is not a ThemeItemBase throws ClassCastException here.
        long timestamp1 = ((ThemeItemBase)p1).timestamp;
        long timestamp2 = ((ThemeItemBase)p2).timestamp;
        // Sorts by timestamp, oldest first, e.g. 100 before 200. Comparing instead of subtracting
        // keeps a large long difference from overflowing the int result.
        return (timestamp1 > timestamp2) ? 1 : ((timestamp1 == timestamp2) ? 0 : -1);
    }
}
