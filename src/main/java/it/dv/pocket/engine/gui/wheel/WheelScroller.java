/*
 * Animates Wheel's position by posting itself on the host and stepping an OverScroller on each
 * run, pushing the current x into Wheel.updatePosition. When the animation ends it calls snap,
 * which may start another short animation. The host must be both a View and a Wheel, as the casts
 * require.
 */
package it.dv.pocket.engine.gui.wheel;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

public class WheelScroller implements Runnable {
    public final ScrollHost host;
    public final OverScroller overScroller;

    /**
     * Removing pending callbacks first keeps one run loop queued; the scroll lasts 200 ms and a
     * zero distance starts nothing.
     */
    public void animateBy(int startX, int distance) {
        if (distance != 0) {
            this.host.removeCallbacks(this);
            this.overScroller.startScroll(startX, 0, distance, 0, 200);
            this.host.post(this);
        }
    }


    /**
     * Wheel passes false so stopping never triggers a snap.
     */
    public void stop(boolean correct) {
        this.host.removeCallbacks(this);
        this.overScroller.abortAnimation();
        if (correct) {
            ((Wheel) this.host).snap();
        }
    }

    public WheelScroller(ScrollHost h, int unused) {
        this.host = h;
        this.overScroller = new OverScroller(((View) h).getContext(), new DecelerateInterpolator(1.0F));
    }

    /**
     * Reposts while the scroller reports motion; on the last step it aborts and snaps.
     */
    public void run() {
        boolean animating = this.overScroller.computeScrollOffset();
        int x = this.overScroller.getCurrX();
        ((Wheel) this.host).updatePosition(x);
        if (animating) {
            this.host.post(this);
        } else {
            this.overScroller.abortAnimation();
            ((Wheel) this.host).snap();
        }

    }

    public interface ScrollHost {
        int getMinX();

        int getMaxX();

        boolean post(Runnable action);

        boolean removeCallbacks(Runnable action);
    }
}
