/*
 * Stand-in for it.sephiroth.android.library.xtooltip.ClosePolicy (xtooltip library, not served by
 * any registry): which touches close a tooltip (inside it, outside it) and whether the touch is
 * consumed.
 */
package it.sephiroth.android.library.xtooltip;

public class ClosePolicy {

    public static final int TOUCH_INSIDE = 2;
    public static final int TOUCH_OUTSIDE = 4;
    public static final int CONSUME = 8;

    public static final ClosePolicy TOUCH_ANYWHERE_NO_CONSUME = new ClosePolicy(TOUCH_INSIDE | TOUCH_OUTSIDE);

    public final int policy;

    public ClosePolicy(int policy) {
        this.policy = policy;
    }

    public boolean inside() {
        return (policy & TOUCH_INSIDE) != 0;
    }

    public boolean outside() {
        return (policy & TOUCH_OUTSIDE) != 0;
    }

    public boolean consume() {
        return (policy & CONSUME) != 0;
    }
}
