/*
 * Pre-draw hook that follows the anchor view held weakly in H on the held a_2. When z is set and
 * the view still exists, a live observer with b set and j non-null leads to reading the view's
 * screen location into P, comparing it with the last one in O and passing any shift to d().
 * Returns true every time, so no frame is cancelled.
 */
package tooltip;

import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final it.sephiroth.android.library.xtooltip.a_2 tooltip;

    public PreDrawListener(it.sephiroth.android.library.xtooltip.a_2 tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public final boolean onPreDraw() {
        WeakReference<View> weakReference;
        if (this.tooltip.z) {
            weakReference = this.tooltip.H;
            // A cleared reference skips all work for this frame.
            if ((weakReference != null ? weakReference.get() : null) != null) {
                weakReference = this.tooltip.H;
                View view = weakReference != null ? weakReference.get() : null;

                ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                // A dead observer cannot be used, so when A is set M is removed through the view's
                // current observer.
                if (!viewTreeObserver.isAlive()) {
                    if (this.tooltip.A) {
                        ViewTreeObserver viewTreeObserver2 = view.getViewTreeObserver();
                        if (viewTreeObserver2 != null) {
                            viewTreeObserver2.removeOnPreDrawListener(this.tooltip.M);
                        }
                    }
                } else if (this.tooltip.b) {
                    if (this.tooltip.j != null) {
                        view.getLocationOnScreen(this.tooltip.P);
                        if (this.tooltip.O == null) {
                            // The first pass only seeds O with the current location, so no
                            // movement is reported for it.
                            this.tooltip.O = new int[]{this.tooltip.P[0], this.tooltip.P[1]};
                        }
                        // move the tooltip along with its anchor
                        int[] lastAnchorCoords = this.tooltip.O;
                        if (lastAnchorCoords[0] != this.tooltip.P[0] || lastAnchorCoords[1] != this.tooltip.P[1]) {
                            // From (100, 200) to (110, 190), d receives 10 and -10.
                            this.tooltip.d(this.tooltip.P[0] - lastAnchorCoords[0], this.tooltip.P[1] - lastAnchorCoords[1]);
                        }
                        int[] lastAnchorCoords2 = this.tooltip.O;
                        for (int i = 0; i < 2; i++) {
                            lastAnchorCoords2[i] = this.tooltip.P[i];
                        }
                    }
                }
            }
        }
        return true;
    }
}
