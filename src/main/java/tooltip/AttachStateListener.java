/*
 * Forwards a view's attach and detach events to two optional callbacks, passing the view and this
 * listener itself so a callback can unregister it, as AnchorDetachAction and DismissOnDetachAction
 * do; an unset callback makes that event do nothing.
 */
package tooltip;

import android.view.View;

import app.functions.Callback2;
import app.results.VoidResult;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public Callback2<? super View, ? super View.OnAttachStateChangeListener, VoidResult> alreadyAttached;
    public Callback2<? super View, ? super View.OnAttachStateChangeListener, VoidResult> detached;

    @Override
    public void onViewAttachedToWindow(View view) {
        Callback2<? super View, ? super View.OnAttachStateChangeListener, VoidResult> c = this.alreadyAttached;
        if (c != null) {
            c.call(view, this);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        Callback2<? super View, ? super View.OnAttachStateChangeListener, VoidResult> c = this.detached;
        if (c != null) {
            c.call(view, this);
        }
    }
}
