/*
 * Shows short messages as xtooltip popups, either near the bottom of the screen or under a given
 * view.
 */
package app.ui.tasks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.Toast;

import it.dv.pocket.engine.R;
import it.sephiroth.android.library.xtooltip.ClosePolicy;
import it.sephiroth.android.library.xtooltip.Tooltip;

import app.util.AppUtils;

public class TooltipUtility {

    /**
     * Anchors at the horizontal center, 10% above the bottom edge; for example, a 1080×1920
     * display gives (540, 1728). If no Activity is found, the method throws on purpose, and like
     * any other failure, such as a missing actionbar_item view, that falls back to a short Toast
     * with the same text. The toast ignores durationMs.
     */
    public static void showTooltip(Context context, CharSequence text, long durationMs) {
        try {
            Activity activity = AppUtils.findActivity(context);

            if (activity != null) {
                Point screenSize = AppUtils.getDisplaySize(context);
                screenSize.x = screenSize.x / 2;
                screenSize.y = (int)(screenSize.y - (0.1 * screenSize.y));
                Tooltip.Builder builder = new Tooltip.Builder(context);
                builder.anchor(screenSize.x, screenSize.y);
                builder.text(text);
                builder.styleId(R.style.ToolTipAltStyle);
                builder.arrow(false);
                builder.closePolicy(ClosePolicy.TOUCH_ANYWHERE_NO_CONSUME);
                builder.showDuration(durationMs);
                builder.overlay(false);
                builder.create().show(activity.findViewById(R.id.actionbar_item), Tooltip.Gravity.BOTTOM, false);

            } else throw new Exception();
        } catch (Throwable t) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Anchored to the given view with an arrow, a 500 px maximum width, an overlay and a fixed
     * 2000 ms duration. Failures are only logged, so nothing is shown in that case.
     */
    public static void showViewTooltip(Context context, View selectedItem, CharSequence text) {
        try {
            Tooltip.Builder builder = new Tooltip.Builder(context);
            builder.anchor(selectedItem, 0, 0, true);
            builder.text(text);
            builder.styleId(R.style.ToolTipAltStyle);
            builder.maxWidth(500);
            builder.arrow(true);
            builder.floatingAnimation(Tooltip.Animation.DEFAULT);
            builder.closePolicy(ClosePolicy.TOUCH_ANYWHERE_NO_CONSUME);
            builder.showDuration(2000L);
            builder.overlay(true);
            builder.create().show(selectedItem, Tooltip.Gravity.BOTTOM, false);
        } catch (Throwable e) {
            AppUtils.logError("Error in ToolTipUtility: ", e);
        }
    }
}
