/*
 * One-argument callback that ignores its argument, sets d on the held a_2 to false, then calls e()
 * and a() in that order, returning VoidResult.INSTANCE.
 */
package tooltip;

import app.functions.Callback1;
import app.lambdas.LambdaBase;
import app.results.VoidResult;

public final class AnimationEndAction extends LambdaBase implements Callback1 {
    public final it.sephiroth.android.library.xtooltip.a_2 tooltip;

    public AnimationEndAction(it.sephiroth.android.library.xtooltip.a_2 tooltip) {
        super(1);
        this.tooltip = tooltip;
    }

    @Override
    public Object call(Object obj) {
        this.tooltip.d = false;
        this.tooltip.e();
        this.tooltip.a();
        return VoidResult.INSTANCE;
    }
}
