/*
 * Two-argument callback taking a view and its attach-state listener: it logs the detach,
 * unregisters that listener when the view is non-null, then calls a() on the held a_2 and returns
 * VoidResult.INSTANCE.
 */
package tooltip;

import android.view.View;

import app.functions.Callback2;
import app.lambdas.LambdaBase;
import app.logging.DebugLog;
import app.results.VoidResult;

public final class AnchorDetachAction extends LambdaBase implements Callback2 {
    public final it.sephiroth.android.library.xtooltip.a_2 tooltip;

    public AnchorDetachAction(it.sephiroth.android.library.xtooltip.a_2 tooltip) {
        super(2);
        this.tooltip = tooltip;
    }

    @Override
    public Object call(Object obj, Object obj2) {
        View view = (View) obj;
        View.OnAttachStateChangeListener onAttachStateChangeListener = (View.OnAttachStateChangeListener) obj2;
        DebugLog.log("anchorView detached from parent");
        if (view != null) {
            // Once removed, the listener receives no further events from this view.
            view.removeOnAttachStateChangeListener(onAttachStateChangeListener);
        }
        this.tooltip.a();
        return VoidResult.INSTANCE;
    }
}
