/*
 * Handles a click on an ad-removal preference in GeneralPreferences. If PurchaseStore reports the
 * purchase for the activity, it shows a short toast and returns true, which consumes the click;
 * otherwise it may open the purchase dialog.
 */
package com.privodor.galaxy.setting.pref.fragments;

import android.preference.Preference;
import android.widget.Toast;

import com.privodor.galaxy.ad.purchase.AdPurchaseDialogs;
import com.privodor.galaxy.ad.purchase.PurchaseStore;

final class AdRemoveClickListener implements Preference.OnPreferenceClickListener {
    final GeneralPreferences fragment;

    AdRemoveClickListener(GeneralPreferences themePreferences) {
        fragment = themePreferences;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        if (PurchaseStore.isPurchased(fragment.getActivity())) {
            Toast.makeText(fragment.getActivity(), 2131362236, Toast.LENGTH_SHORT).show();
            return true;
        }
        // The dialog opens only when adRef exists and get() yields an object; either way false is
        // returned.
        if (!(fragment.adRef == null || fragment.adRef.get() == null)) {
            AdPurchaseDialogs.showPurchaseDialog(fragment.getActivity(), fragment.adRef.get());
        }
        return false;
    }
}
