/*
 * Button callback for a MaterialDialog in DefaultBadgeAppsActivity: the positive button saves the
 * activity's selected packages and then closes the dialog, while the negative button only closes
 * it.
 */
package com.privodor.galaxy.appbadge;

final class DefaultBadgeDialogCallback extends com.afollestad.materialdialogs.MaterialDialog.ButtonCallback {
   final DefaultBadgeAppsActivity activity;

   DefaultBadgeDialogCallback(DefaultBadgeAppsActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
      super.onPositive(dialog);
      this.activity.saveSelectedPackages();
      dialog.dismiss();
   }

   @Override
   public final void onNegative(com.afollestad.materialdialogs.MaterialDialog dialog) {
      super.onNegative(dialog);
      dialog.dismiss();
   }
}
