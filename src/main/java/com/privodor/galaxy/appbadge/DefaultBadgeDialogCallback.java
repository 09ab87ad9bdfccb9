package com.privodor.galaxy.appbadge;

final class DefaultBadgeDialogCallback extends com.afollestad.materialdialogs.h.b {
   final DefaultBadgeAppsActivity activity;

   DefaultBadgeDialogCallback(DefaultBadgeAppsActivity activity) {
      this.activity = activity;
   }

   /**
    * This override saves the selected packages before dismissing.
    */
   @Override
   public final void a(com.afollestad.materialdialogs.h dialog) {
      super.a(dialog);
      this.activity.saveSelectedPackages();
      dialog.dismiss();
   }

   /**
    * This override dismisses without saving anything.
    */
   @Override
   public final void b(com.afollestad.materialdialogs.h dialog) {
      super.b(dialog);
      dialog.dismiss();
   }
}
