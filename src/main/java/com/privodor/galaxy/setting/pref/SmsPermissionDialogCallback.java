/*
 * Button handler for the dialog that asks about SMS access: a positive answer requests the
 * RECEIVE_SMS runtime permission, and a negative answer is only logged as an event.
 */
package com.privodor.galaxy.setting.pref;

import android.Manifest;

import com.afollestad.materialdialogs.MaterialDialog;
import com.charging.util.EventLogger;
import com.privodor.galaxy.IconBadgeHelper;

final class SmsPermissionDialogCallback extends MaterialDialog.ButtonCallback {
    final SettingsActivity activity;

    SmsPermissionDialogCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPositive(MaterialDialog materialDialog) {
        super.onPositive(materialDialog);
        // Runtime permission requests exist only from Marshmallow on, so below that a positive
        // answer does nothing beyond the base callback. The result comes back to the activity
        // under SettingsActivity.REQUEST_SMS_PERMISSION.
        if (IconBadgeHelper.ATLEAST_MARSHMALLOW) {
            this.activity.requestPermissions(new String[]{Manifest.permission.RECEIVE_SMS}, SettingsActivity.REQUEST_SMS_PERMISSION);
        }
    }

    @Override
    public final void onNegative(MaterialDialog materialDialog) {
        super.onNegative(materialDialog);
        // Records the refusal as the "reject" value of this event; no permission request is made.
        EventLogger.logEvent(this.activity, "activetest_sms_receive_perm_user_action_para", "reject");
    }
}
