/*
 * Gates premium settings on the remove-ads purchase. showPurchaseDialogIfNeeded checks
 * PurchaseStore and, when nothing was bought, opens the dialog. The buy button works only through
 * the checkout object the caller passes, so that object must stay usable while the dialog is up.
 * Cancel just closes the dialog.
 */
package com.privodor.galaxy.ad.purchase;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.privodor.galaxy.R;
import com.privodor.galaxy.setting.pref.SettingsActivity;

import org.b.a.a.p;
import org.b.a.a.u;

/**
 * The remove-ads purchase dialog and the purchase gate of the premium settings.
 */
public final class AdPurchaseDialogs {
    private AdPurchaseDialogs() {
    }

    /**
     * True when the purchase was made. Otherwise the purchase dialog is shown and false blocks
     * the setting.
     */
    public static boolean showPurchaseDialogIfNeeded(SettingsActivity activity, org.b.a.a.a checkout) {
        if (PurchaseStore.isPurchased(activity)) {
            return true;
        }
        showPurchaseDialog(activity, checkout);
        // This still returns false if the user then buys from the dialog, because show() returns
        // before any purchase finishes; the setting has to be changed again afterwards.
        return false;
    }

    /**
     * The buy button asks the billing helper, once it is ready, to purchase the remove-ads item.
     */
    public static void showPurchaseDialog(Activity activity, final org.b.a.a.a checkout) {
        new MaterialDialog.Builder(activity).title(R.string.remove_ad_dialog_title).content(R.string.remove_ad_dialog_content)
                .positiveText(R.string.remove_ad_dialog_buy).negativeText(R.string.cancel).callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Calling super keeps MaterialDialog's default positive-button handling.
                        super.onPositive(dialog);
                        checkout.a(new u.a() {
                            @Override
                            public void a(p requests) {
                                // The SKU comes from PurchaseStore, so the item requested here is
                                // the same one isPurchased checks.
                                requests.a("inapp", PurchaseStore.SKU_REMOVE_AD, checkout.e());
                            }
                        });
                    }
                }).show();
    }
}
