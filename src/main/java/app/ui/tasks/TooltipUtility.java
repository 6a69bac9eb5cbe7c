package app.ui.tasks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.Toast;

import it.dv.pocket.engine.R;

import app.util.AppUtils;

public class TooltipUtility {

    /**
     * The tooltip is centered horizontally at 90% of the screen height. When there is no activity
     * or anything fails, a short Toast is shown instead.
     */
    public static void showTooltip(Context context, CharSequence text, long durationMs) {
        try {
            Activity activity = AppUtils.findActivity(context);

            if (activity != null) {
                Point screenSize = AppUtils.getDisplaySize(context);
                screenSize.x = screenSize.x / 2;
                // For a 1080x2400 display, the point is (540, 2160).
                screenSize.y = (int)(screenSize.y - (0.1 * screenSize.y));
                it.sephiroth.android.library.xtooltip.a_2.b_2 builder = new it.sephiroth.android.library.xtooltip.a_2.b_2(context);
                builder.d = null;
                builder.a = new Point(screenSize.x, screenSize.y);
                builder.c = text;
                builder.c(R.style.ToolTipAltStyle);
                builder.k = false;
                builder.a(new xc.c_2(6));
                builder.j = durationMs;
                builder.h = false;
                builder.b().f(activity.findViewById(R.id.actionbar_item), it.sephiroth.android.library.xtooltip.a_2.c_2.BOTTOM, false);

            } else throw new Exception();
        } catch (Throwable t) {
            // The fallback ignores durationMs and always uses the short Toast length.
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The tooltip is anchored to the given view and lasts 2000 ms. Failures are only logged, with
     * no fallback.
     */
    public static void showViewTooltip(Context context, View selectedItem, CharSequence text) {
        try {
            it.sephiroth.android.library.xtooltip.a_2.b_2 builder = new it.sephiroth.android.library.xtooltip.a_2.b_2(context);
            builder.d = selectedItem;
            builder.l = true;
            builder.a = new Point(0, 0);
            builder.c = text;
            builder.c(R.style.ToolTipAltStyle);
            builder.e = 500;
            builder.k = true;
            builder.i = it.sephiroth.android.library.xtooltip.a_2.a_3.d;
            builder.a(new xc.c_2(6));
            builder.j = 2000L;
            builder.h = true;
            builder.b().f(selectedItem, it.sephiroth.android.library.xtooltip.a_2.c_2.BOTTOM, false);
        } catch (Throwable e) {
            AppUtils.logError("Error in ToolTipUtility: ", e);
        }
    }
}
