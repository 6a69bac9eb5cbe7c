/*
 * Two-argument callback for a detached view: it unregisters the given attach listener from the
 * view, cancels the animator held in v when there is one, then calls e() on the held a_2. Unlike
 * AnchorDetachAction it neither logs nor calls a().
 */
package tooltip;

import android.animation.ValueAnimator;
import android.view.View;

import app.functions.Callback2;
import app.lambdas.LambdaBase;
import app.results.VoidResult;

public final class DismissOnDetachAction extends LambdaBase implements Callback2 {
    public final it.sephiroth.android.library.xtooltip.a_2 tooltip;

    public DismissOnDetachAction(it.sephiroth.android.library.xtooltip.a_2 tooltip) {
        super(2);
        this.tooltip = tooltip;
    }

    @Override
    public Object call(Object obj, Object obj2) {
        View view = (View) obj;
        View.OnAttachStateChangeListener onAttachStateChangeListener = (View.OnAttachStateChangeListener) obj2;
        if (view != null) {
            view.removeOnAttachStateChangeListener(onAttachStateChangeListener);
        }
        ValueAnimator animator = this.tooltip.v;
        if (animator != null) {
            animator.cancel();
        }
        this.tooltip.e();
        return VoidResult.INSTANCE;
    }
}
