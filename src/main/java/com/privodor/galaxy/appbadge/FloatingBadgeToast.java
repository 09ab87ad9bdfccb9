/*
 * Plays a repeating guide animation inside a Toast window. A singleton inflates the appbadge_toast
 * layout and builds an 800 ms animator that slides firstImage diagonally. show() attaches the view
 * to the Toast's internal TN object through reflection, so it can set the window flags, size and
 * lifetime itself, then posts startAnimRunnable after 600 ms. ToastAnimatorListener counts the
 * runs and reschedules the animator until count exceeds maxRepeats, then posts cancelRunnable.
 * hideRunnable, posted for displayTime, calls TN.hide, and a touch clears all pending work. Every
 * step is scheduled on one Handler bound to the Looper of the thread that created the instance.
 */
package com.privodor.galaxy.appbadge;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import com.privodor.galaxy.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class FloatingBadgeToast {
   /**
    * Created on the first getInstance call and never cleared, so the Context from that first call
    * is kept for as long as the class stays loaded.
    */
   private static FloatingBadgeToast instance;
   private Context context;
   private Toast toast;
   /**
    * Toast's internal TN object, resolved in show(); showMethod and hideMethod are invoked on it.
    */
   private Object tnObject;
   private Method showMethod;
   private Method hideMethod;
   private int displayTime;
   private WindowManager windowManager;
   private WindowManager.LayoutParams layoutParams;
   /**
    * Set once the reflective show has been attempted and cleared by hide(); while it is set,
    * show() only restarts the animation.
    */
   private boolean isShowing = false;
   /**
    * Counts animator starts since the last show or cancel; it is incremented in
    * ToastAnimatorListener.onAnimationStart and compared there against maxRepeats.
    */
   int count = 0;
   /**
    * These public static values feed both displayTime and the repeat logic in
    * ToastAnimatorListener, so changing them affects every later show.
    */
   public static int maxRepeats = 3;
   public static int repeatDelay = 1000;
   public static int animDuration = 800;
   Handler handler;
   View view;
   ImageView firstImage;
   ImageView secondImage;
   Switch toggle;
   AnimatorSet animatorSet;
   /**
    * Set by ToastStartRunnable; cancelAnimations does nothing until it is true.
    */
   boolean animationStarted;
   Runnable startAnimRunnable;
   Runnable hideRunnable;
   Runnable cancelRunnable;

   private FloatingBadgeToast(Context context) {
      this.handler = new Handler();
      this.animationStarted = false;
      this.startAnimRunnable = new ToastStartRunnable(this);
      this.hideRunnable = new ToastHideRunnable(this);
      this.cancelRunnable = new ToastCancelRunnable(this);
      this.context = context;
      if(this.toast == null) {
         this.toast = new Toast(this.context);
      }

      this.view = LayoutInflater.from(this.context).inflate(R.layout.appbadge_toast, null);
      this.view.setOnTouchListener(new ToastTouchListener(this));
      this.firstImage = (ImageView)this.view.findViewById(R.id.first_image);
      this.secondImage = (ImageView)this.view.findViewById(R.id.second_image);
      this.toggle = (Switch)this.view.findViewById(R.id.toggle);
      this.animatorSet = new AnimatorSet();
      Resources resources = this.context.getResources();
      // Both animators move firstImage by the same dimension, right on X and up on Y, which gives
      // a diagonal slide.
      ObjectAnimator translateX = ObjectAnimator.ofFloat(this.firstImage, View.TRANSLATION_X, new float[]{(float)resources.getDimensionPixelOffset(R.dimen.appbadge_dialog_height)});
      ObjectAnimator translateY = ObjectAnimator.ofFloat(this.firstImage, View.TRANSLATION_Y, new float[]{(float)(-resources.getDimensionPixelOffset(R.dimen.appbadge_dialog_height))});
      this.animatorSet.playTogether(new Animator[]{translateX, translateY});
      this.animatorSet.addListener(new ToastAnimatorListener(this, resources));
      this.animatorSet.setDuration((long) animDuration);
   }

   public static FloatingBadgeToast getInstance(Context context) {
      if(instance == null) {
         instance = new FloatingBadgeToast(context);
      }

      return instance;
   }

   public final void show() {
      this.count = 0;
      // Kept invisible until ToastAnimatorListener.onAnimationStart reveals it, so the layout is
      // not seen before the first cycle begins.
      this.view.setVisibility(View.INVISIBLE);
      // With the defaults, (800 + 1000) * 3 + 600 = 6000 ms.
      this.displayTime = (animDuration + repeatDelay) * maxRepeats + 600;
      // If the toast is already up, its window and hide timer stay as they are and only the
      // animation below is posted again.
      if(!this.isShowing) {
         this.toast.setView(this.view);

         // Drive the toast's internal TN object directly to control its window params and lifetime
         try {
            // Any failure in these lookups is only logged; if showMethod was never resolved the
            // window isn't shown, but the animation runnable is still posted.
            Field tnField = this.toast.getClass().getDeclaredField("mTN");
            tnField.setAccessible(true);
            this.tnObject = tnField.get(this.toast);
            this.showMethod = this.tnObject.getClass().getMethod("show", new Class[0]);
            this.hideMethod = this.tnObject.getClass().getMethod("hide", new Class[0]);
            Field paramsField = this.tnObject.getClass().getDeclaredField("mParams");
            paramsField.setAccessible(true);
            this.layoutParams = (WindowManager.LayoutParams)paramsField.get(this.tnObject);
            this.layoutParams.flags = 40;
            this.layoutParams.gravity = Gravity.TOP;
            this.windowManager = (WindowManager)this.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            this.windowManager.getDefaultDisplay().getMetrics(metrics);
            this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The window fills the width and the display height minus 50 px.
            this.layoutParams.height = metrics.heightPixels - 50;
            Field nextViewField = this.tnObject.getClass().getDeclaredField("mNextView");
            nextViewField.setAccessible(true);
            // The inflated view is placed into mNextView so that TN.show attaches this layout.
            nextViewField.set(this.tnObject, this.toast.getView());
         } catch (Exception e) {
            e.printStackTrace();
         }

         if(this.showMethod != null) {
            try {
               this.showMethod.invoke(this.tnObject, new Object[0]);
            } catch (InvocationTargetException e) {
               e.printStackTrace();
            } catch (IllegalAccessException e) {
               e.printStackTrace();
            }

            // Set even if invoke threw, because those exceptions are caught just above.
            this.isShowing = true;
            if(this.displayTime > 0) {
               // Removing before posting keeps a repeated show from queuing a second hide timer.
               this.handler.removeCallbacks(this.hideRunnable);
               this.handler.postDelayed(this.hideRunnable, (long) this.displayTime);
            }
         }
      }

      // The 600 ms delay matches the 600 ms term added into displayTime.
      this.handler.postDelayed(this.startAnimRunnable, 600L);
   }

   public final void hide() {
      // Does nothing unless isShowing is set and hideMethod was resolved; it doesn't stop the
      // animator or any pending runnables.
      if(this.isShowing && this.hideMethod != null) {
         try {
            this.hideMethod.invoke(this.tnObject, new Object[0]);
         } catch (InvocationTargetException e) {
            e.printStackTrace();
         } catch (IllegalAccessException e) {
            e.printStackTrace();
         }

         this.isShowing = false;
      }

   }

   public final void cancelAnimations() {
      // Before the first cycle has started this returns at once, so a queued startAnimRunnable
      // still fires.
      if(this.animationStarted) {
         this.count = 0;
         this.displayTime = 0;
         this.handler.removeCallbacks(this.cancelRunnable);
         this.handler.removeCallbacks(this.hideRunnable);
         this.handler.removeCallbacks(this.startAnimRunnable);
         this.animationStarted = false;
         // Hide is posted rather than called, so it runs after the current callback returns.
         this.handler.post(this.hideRunnable);
      }

   }
}
