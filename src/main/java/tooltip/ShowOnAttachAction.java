/*
 * Two-argument callback that ignores its arguments, starts the animator in v when present, then
 * through i schedules K after a delay of p when p is positive, and L at once.
 */
package tooltip;

import android.animation.ValueAnimator;

import app.functions.Callback2;
import app.lambdas.LambdaBase;
import app.results.VoidResult;

public final class ShowOnAttachAction extends LambdaBase implements Callback2 {
    public final it.sephiroth.android.library.xtooltip.a_2 tooltip;

    public ShowOnAttachAction(it.sephiroth.android.library.xtooltip.a_2 tooltip) {
        super(2);
        this.tooltip = tooltip;
    }

    @Override
    public Object call(Object obj, Object obj2) {
        ValueAnimator animator = this.tooltip.v;
        if (animator != null) {
            animator.start();
        }
        if (this.tooltip.p > 0L) {
            // Removing before posting keeps a repeated call from queuing K or L twice.
            this.tooltip.i.removeCallbacks(this.tooltip.K);
            this.tooltip.i.postDelayed(this.tooltip.K, this.tooltip.p);
        }
        this.tooltip.i.removeCallbacks(this.tooltip.L);
        this.tooltip.i.postDelayed(this.tooltip.L, 0L);
        return VoidResult.INSTANCE;
    }
}
