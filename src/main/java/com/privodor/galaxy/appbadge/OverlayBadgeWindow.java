/*
 * Shows the same guide animation as FloatingBadgeToast, but in a view added straight through
 * WindowManager with TYPE_TOAST parameters. A singleton built on the application context inflates
 * the layout and an 800 ms diagonal slide animator. show() adds the view, kept invisible, if it
 * isn't attached yet, and posts showRunnable after 600 ms; that runnable starts the animator and
 * sets shown. OverlayAnimatorListener repeats the cycle and finally posts hideRunnable. hide()
 * runs from there or from a touch, removes the view and resets count. All callbacks share one
 * Handler on the creating thread's Looper.
 */
package com.privodor.galaxy.appbadge;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Switch;

import com.privodor.galaxy.R;

public final class OverlayBadgeWindow {
   /**
    * Built from the application context, so the singleton doesn't hold on to the caller's
    * Activity.
    */
   private static OverlayBadgeWindow instance;
   private Context context;
   private WindowManager windowManager;
   private WindowManager.LayoutParams layoutParams;
   int count = 0;
   private final int maxRepeats = 3;
   Handler handler = new Handler();
   View view;
   ImageView firstImage;
   ImageView secondImage;
   Switch toggle;
   AnimatorSet animatorSet;
   /**
    * Set by OverlayStartRunnable once the animator starts; hide() ignores calls until then, so a
    * hide before the first cycle leaves the view attached.
    */
   boolean shown = false;
   Runnable showRunnable;
   Runnable hideRunnable;

   private OverlayBadgeWindow(Context context) {
      this.showRunnable = new OverlayStartRunnable(this);
      this.hideRunnable = new OverlayHideRunnable(this);
      this.context = context;
      this.initWindow();
      this.initViews();
      this.animatorSet = new AnimatorSet();
      Resources resources = this.context.getResources();
      ObjectAnimator translateX = ObjectAnimator.ofFloat(this.firstImage, View.TRANSLATION_X, new float[]{(float)resources.getDimensionPixelOffset(R.dimen.appbadge_dialog_height)});
      ObjectAnimator translateY = ObjectAnimator.ofFloat(this.firstImage, View.TRANSLATION_Y, new float[]{(float)(-resources.getDimensionPixelOffset(R.dimen.appbadge_dialog_height))});
      this.animatorSet.playTogether(new Animator[]{translateX, translateY});
      this.animatorSet.addListener(new OverlayAnimatorListener(this, resources));
      this.animatorSet.setDuration(800L);
   }

   public static OverlayBadgeWindow getInstance(Context context) {
      if(instance == null) {
         instance = new OverlayBadgeWindow(context.getApplicationContext());
      }

      return instance;
   }

   // Full-screen toast-type overlay window
   private void initWindow() {
      this.windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
      // The translucent pixel format lets the transparent parts of the layout show what lies
      // beneath.
      this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_TOAST, 776, PixelFormat.TRANSLUCENT);
      this.layoutParams.gravity = Gravity.CENTER;
      DisplayMetrics metrics = new DisplayMetrics();
      this.windowManager.getDefaultDisplay().getMetrics(metrics);
      this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
      this.layoutParams.height = metrics.heightPixels;
   }

   private void initViews() {
      this.view = LayoutInflater.from(this.context).inflate(R.layout.appbadge_toast, null);
      this.view.setOnTouchListener(new OverlayTouchListener(this));
      this.firstImage = (ImageView)this.view.findViewById(R.id.first_image);
      this.secondImage = (ImageView)this.view.findViewById(R.id.second_image);
      this.toggle = (Switch)this.view.findViewById(R.id.toggle);
   }

   public final void show() {
      try {
         // A null parent means the view isn't attached; addView on an attached view throws, so
         // repeated calls only reschedule the animation.
         if(this.view.getParent() == null) {
            this.view.setVisibility(View.INVISIBLE);
            this.windowManager.addView(this.view, this.layoutParams);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Posted even if addView failed, in which case the animator runs on a detached view.
      this.handler.postDelayed(this.showRunnable, 600L);
   }

   public final void hide() {
      if(this.shown) {
         // Recreates the views and window params if any of them is missing.
         if(this.windowManager == null || this.layoutParams == null || this.view == null) {
            this.initViews();
            this.initWindow();
         }

         this.count = 0;
         // Drops a queued next cycle; a running animator is cancelled only by the touch listener.
         this.handler.removeCallbacks(this.showRunnable);
         this.shown = false;

         try {
            if(this.view.getParent() != null) {
               this.windowManager.removeView(this.view);
            }
         } catch (Exception e) {
            // Removal errors are swallowed; shown is already false, so the overlay counts as
            // hidden either way.
            ;
         }
      }

   }
}
