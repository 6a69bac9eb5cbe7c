/*
 * Before each draw, stores the rotation of fab.s in fab.m when it has changed and then calls
 * fab.r(). Returning true lets the draw go ahead. LollipopFabImpl overrides r() with an empty
 * body.
 */
package ui.fab;

import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.d_2;

public class FabPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
   public final d_2 fab;

   @Override
   public boolean onPreDraw() {
      d_2 impl = this.fab;
      float rotation = impl.s.getRotation();
      if (impl.m != rotation) {
         impl.m = rotation;
         impl.r();
      }

      return true;
   }

   public FabPreDrawListener(d_2 fab) {
      this.fab = fab;
   }
}
