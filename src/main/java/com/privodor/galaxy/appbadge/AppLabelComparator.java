/*
 * Sorts AppInfo objects by title using a Collator for the default locale, so app lists follow that
 * language's collation rules instead of raw character order.
 */
package com.privodor.galaxy.appbadge;

import com.privodor.galaxy.AppInfo;

import java.text.Collator;
import java.util.Comparator;

final class AppLabelComparator implements Comparator {
    final SetMoreAppsShowBadgeActivity activity;
    private final Collator collator;

    AppLabelComparator(SetMoreAppsShowBadgeActivity activity) {
       this.activity = activity;
       this.collator = Collator.getInstance();
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
       AppInfo first = (AppInfo)obj1;
       AppInfo second = (AppInfo)obj2;
       // Both arguments are cast to AppInfo, so any other element type throws ClassCastException.
       return this.collator.compare(first.title, second.title);
    }
 }
