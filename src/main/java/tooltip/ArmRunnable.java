/*
 * Runnable whose only step sets the y flag of the held a_2 to true.
 */
package tooltip;

public final class ArmRunnable implements Runnable {
    public final it.sephiroth.android.library.xtooltip.a_2 tooltip;

    public ArmRunnable(it.sephiroth.android.library.xtooltip.a_2 tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public final void run() {
        this.tooltip.y = true;
    }
}
