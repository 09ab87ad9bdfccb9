/*
 * Applies the same purchase check as the click wrapper, but to preference value changes, deciding
 * whether a new value is accepted.
 */
package com.privodor.galaxy.setting.pref;

import android.content.Context;
import android.preference.Preference;

import com.privodor.galaxy.ad.purchase.AdPurchaseDialogs;

final class PreferenceChangeValidator implements Preference.OnPreferenceChangeListener {
    final Context context;

    PreferenceChangeValidator(Context context) {
        this.context = context;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        preference.getKey();
        // When the check returns false, returning false tells the preference framework to discard
        // the new value. A non-SettingsActivity context or a null helper always accepts it.
        if ((this.context instanceof SettingsActivity) && ((SettingsActivity) this.context).purchaseHelper != null && !AdPurchaseDialogs.showPurchaseDialogIfNeeded((SettingsActivity) this.context, ((SettingsActivity) this.context).purchaseHelper)) {
            return false;
        }
        return true;
    }
}
