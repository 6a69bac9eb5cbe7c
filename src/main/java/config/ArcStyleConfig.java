package config;

import android.content.Context;
import android.graphics.Color;

import it.dv.pocket.engine.R;

/**
 * The settings of a SimpleArcLoader's arcs, before its layout attributes change them: the style
 * (an ArcStyles value), up to four colours, the speed in degrees per frame, and the margin and
 * stroke width in pixels.
 */
public class ArcStyleConfig {
    public int style;
    public int[] colors = {Color.parseColor("#F44336"), Color.parseColor("#FF9800"),
            Color.parseColor("#4CAF50"), Color.parseColor("#2196F3")};
    public int speed = 5;
    public int margin = 5;
    public int strokeWidth;

    public ArcStyleConfig(Context context) {
        strokeWidth = (int) context.getResources().getDimension(R.dimen.stroke_width);
    }
}
