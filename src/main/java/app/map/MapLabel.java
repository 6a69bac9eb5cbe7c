/*
 * Holds a map label's position and stroke paint. The constructor adds every translate command
 * found in its string argument to the given coordinates.
 */
package app.map;

import android.graphics.Paint;

import it.dv.pocket.engine.R;

import app.util.AppUtils;

public class MapLabel {
    public float x;
    public float y;
    public String text;
    public StringBuilder builder = new StringBuilder();
    public final Paint textPaint;

    public MapLabel(String text, float x, float y) {
        this.x = x;
        this.y = y;
        // An empty argument leaves x and y as given. A null argument would throw here.
        if (text.length() > 0) {
            // The string argument is read for translate commands; parts without one are skipped. A
            // single value shifts both x and y.
            String[] commands = SvgPath.atPattern.split(text);
            for (int i = commands.length - 1; i >= 0; i--) {
                String[] values = SvgPath.extractArgs(SvgPath.translateMatcher, commands[i]);
                if (values == null) {
                    continue;
                }
                this.x += SvgPath.parseNumber(values[0]);
                this.y += SvgPath.parseNumber(values[values.length > 1 ? 1 : 0]);
            }
        }
        // Each label builds its own paint, so the text color resource is read once, at
        // construction.
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(AppUtils.getColorRes(R.color.app_textcolor));
    }
}
