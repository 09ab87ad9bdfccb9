/*
 * Wraps another preference click listener behind a purchase check, so the wrapped listener only
 * runs when the check lets it through.
 */
package com.privodor.galaxy.setting.pref;

import android.content.Context;
import android.preference.Preference;

import com.privodor.galaxy.ad.purchase.AdPurchaseDialogs;

final class ChainedPreferenceClickListener implements Preference.OnPreferenceClickListener {
    private final Preference.OnPreferenceClickListener listener;
    final Context context;

    ChainedPreferenceClickListener(Context context, Preference.OnPreferenceClickListener onPreferenceClickListener) {
        this.context = context;
        this.listener = onPreferenceClickListener;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        preference.getKey();
        // This gate applies only when the context is a SettingsActivity that has a purchase
        // helper. If AdPurchaseDialogs.showPurchaseDialogIfNeeded returns false, the click stops
        // here. Any other context, or a null helper, goes straight to the wrapped listener.
        if ((this.context instanceof SettingsActivity) && ((SettingsActivity) this.context).purchaseHelper != null && !AdPurchaseDialogs.showPurchaseDialogIfNeeded((SettingsActivity) this.context, ((SettingsActivity) this.context).purchaseHelper)) {
            return true;
        }
        if (this.listener != null) {
            this.listener.onPreferenceClick(preference);
        }
        // True is returned on every path, so the wrapped listener's own return value is ignored.
        return true;
    }
}
