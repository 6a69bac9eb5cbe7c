/*
 * Runnable whose only step calls c() on the held a_2, so that call can be posted as a task.
 */
package tooltip;

public final class LayoutRunnable implements Runnable {
    public final it.sephiroth.android.library.xtooltip.a_2 tooltip;

    public LayoutRunnable(it.sephiroth.android.library.xtooltip.a_2 tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public final void run() {
        this.tooltip.c();
    }
}
