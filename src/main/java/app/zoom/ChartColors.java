package app.zoom;

import android.graphics.Color;

/**
 * Default colours of the charts (MascheraGrafici). The chart settings store one colour per series;
 * a colour left at 0 falls back to these: palette[3], [2], [1], [0] for the Cr, NI, OD and Pr
 * series and defaults[2] for the Av series (ConfigItemListener, AppConfig.CHART_DEFAULT).
 */
public final class ChartColors {
    /** series colours: green, yellow, red, blue */
    public static final int[] palette = {
            Color.rgb(46, 204, 113), Color.rgb(241, 196, 15), Color.rgb(231, 76, 60), Color.rgb(52, 152, 219)
    };
    /** further colours for lines and averages: light green, light yellow, orange */
    public static final int[] defaults = {
            Color.rgb(192, 255, 140), Color.rgb(255, 247, 140), Color.rgb(255, 208, 140)
    };

    private ChartColors() {
    }
}
