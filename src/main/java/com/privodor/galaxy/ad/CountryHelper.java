/*
 * Finds a country code by trying three sources in a fixed order: the SIM, then the mobile network,
 * then the default locale. Each later source is used only when the earlier one gives nothing.
 */
package com.privodor.galaxy.ad;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public final class CountryHelper {
    private CountryHelper() {
    }

    /** Upper-case ISO country of the SIM, else of the mobile network, else of the locale. */
    public static String getMobileCountry(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = null;
        // Without a telephony service, both telephony sources are skipped and the locale decides.
        if (manager != null) {
            country = manager.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = manager.getNetworkCountryIso();
            }
        }
        // This also covers a SIM and network that both report an empty code.
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Locale.US keeps the upper-casing the same on devices whose locale has its own case
        // rules, such as Turkish with "i".
        return country.toUpperCase(Locale.US);
    }
}
