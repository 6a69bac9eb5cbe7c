/*
 * Subclass of d_2 that sets the button's elevation and translationZ through platform view
 * properties. j() installs a StateListAnimator with one entry per state. On API 21 it only
 * refreshes the drawable state, and i() sets elevation and translationZ by hand on each state
 * change. c() reports the button's current elevation, and n(), r() and g() are overridden to do
 * nothing.
 */
package ui.fab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.floatingactionbutton.d_2;

import java.util.ArrayList;

import delegate.ButtonDelegate;

public class LollipopFabImpl extends d_2 {
   public LollipopFabImpl(FloatingActionButton button, ButtonDelegate delegate) {
      super(button, delegate);
   }

   @Override
   public boolean o() {
      // True when the flag reached through t is set or when q() returns false.
      return ((FloatingActionButton.b_2) t).this$0.t || !q();
   }

   @Override
   public void d(Rect rect) {
      if (((FloatingActionButton.b_2) t).this$0.t) {
         super.d(rect);
      } else {
         // All four sides get the same value: a size dimension of 56 gives -28, and 55 gives -27
         // because integer division truncates toward zero.
         int padding = 0;
         if (!q()) {
            padding = (0 - s.getSizeDimension()) / 2;
         }

         rect.set(padding, padding, padding, padding);
      }
   }

   @Override
   public void n(ColorStateList rippleColor) {
   }

   @Override
   public void j(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ) {
      int sdkInt = Build.VERSION.SDK_INT;
      // API 21 gets no StateListAnimator; i() sets the values by hand instead.
      if (sdkInt == 21) {
         s.refreshDrawableState();
      } else {
         // StateListAnimator plays the first entry whose state matches, so the order of the
         // addState calls decides which entry wins when several match.
         StateListAnimator stateListAnimator = new StateListAnimator();
         // The first entry animates to pressedTranslationZ, and the next three use
         // hoveredFocusedTranslationZ.
         stateListAnimator.addState(d_2.y, this.createElevationAnimator(elevation, pressedTranslationZ));
         stateListAnimator.addState(d_2.z, this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));
         stateListAnimator.addState(d_2.A, this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));
         stateListAnimator.addState(d_2.B, this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));
         AnimatorSet enabledSet = new AnimatorSet();
         ArrayList<Animator> animators = new ArrayList<>();
         ObjectAnimator elevationAnimator = ObjectAnimator.ofFloat(s, "elevation", new float[]{elevation}).setDuration(0L);
         animators.add(elevationAnimator);
         // On API 22 to 24 the sequence first animates translationZ to its present value over 100
         // ms, so the reset to 0 starts only after that.
         if (sdkInt >= 22 && sdkInt <= 24) {
            FloatingActionButton button = s;
            ObjectAnimator keepTranslation = ObjectAnimator.ofFloat(button, View.TRANSLATION_Z, new float[]{button.getTranslationZ()}).setDuration(100L);
            animators.add(keepTranslation);
         }

         ObjectAnimator resetTranslation = ObjectAnimator.ofFloat(s, View.TRANSLATION_Z, new float[]{0.0F}).setDuration(100L);
         animators.add(resetTranslation);
         // Played one after another: elevation jumps at once, then the translationZ steps follow.
         enabledSet.playSequentially(animators.toArray(new Animator[0]));
         enabledSet.setInterpolator(d_2.x);
         stateListAnimator.addState(d_2.C, enabledSet);
         // The last entry drops both elevation and translationZ to 0.
         stateListAnimator.addState(d_2.D, this.createElevationAnimator(0.0F, 0.0F));
         s.setStateListAnimator(stateListAnimator);
      }

      if (o()) {
         s();
         throw null;
      }
   }

   @Override
   public void r() {
   }

   @Override
   public void g() {
   }

   @Override
   public void h() {
      s();
      throw null;
   }

   @Override
   public void i(int[] state) {
      // Only API 21 acts here, matching j(). When enabled, elevation is d and translationZ is f
      // when pressed, e when focused or hovered, and 0 otherwise; when disabled, both are zeroed.
      if (Build.VERSION.SDK_INT == 21) {
         if (s.isEnabled()) {
            s.setElevation(d);
            if (s.isPressed()) {
               s.setTranslationZ(f);
            } else if (!s.isFocused() && !s.isHovered()) {
               s.setTranslationZ(0.0F);
            } else {
               s.setTranslationZ(e);
            }
         } else {
            s.setElevation(0.0F);
            s.setTranslationZ(0.0F);
         }
      }
   }

   @Override
   public float c() {
      return s.getElevation();
   }

   public final Animator createElevationAnimator(float elevation, float translationZ) {
      // Elevation jumps with zero duration while translationZ animates over 100 ms; both start
      // together under the d_2.x interpolator.
      AnimatorSet set = new AnimatorSet();
      AnimatorSet.Builder builder = set.play(ObjectAnimator.ofFloat(s, "elevation", new float[]{elevation}).setDuration(0L));
      ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(s, View.TRANSLATION_Z, new float[]{translationZ}).setDuration(100L);
      builder.with(translationAnimator);
      set.setInterpolator(d_2.x);
      return set;
   }
}
