/*
 * Parses an inline CSS declaration list such as "fill:#336699;stroke:none;stroke-width:2" into a
 * fill colour, a stroke colour and a stroke width, and ignores every other property.
 */
package app.map;

import android.graphics.Color;

public class Style {

    public int fillColor = 1;
    public int strokeColor = 1;
    public float strokeWidth = 0.5f;

    public Style(String str) {
        // The loop reads one declaration up to each semicolon, so a semicolon is appended to make
        // the last declaration end the same way.
        if (!str.endsWith(";")) {
            str = str + ";";
        }
        int k = 0;
        while (true) {
            int i = str.indexOf(';', k);
            if (i <= -1) {
                break;
            }
            // The colon is searched from the start of the declaration: the name is the text before
            // it, the value runs from after it to the semicolon, and both are trimmed.
            int j = str.indexOf(':', k);
            String s1 = str.substring(k, j).trim();
            String s2 = str.substring(j + 1, i).trim();
            switch (s1) {
                case "stroke-width":
                    strokeWidth = Float.parseFloat(s2);
                    break;
                case "stroke":
                    // The value none becomes transparent; any other value goes to
                    // Color.parseColor, which throws on text it cannot read.
                    strokeColor = "none".equals(s2) ? Color.TRANSPARENT : Color.parseColor(s2);
                    break;
                case "fill":
                    fillColor = "none".equals(s2) ? Color.TRANSPARENT : Color.parseColor(s2);
                    break;
                default:
                    break;
            }
            k = i + 1;
        }
    }
}
