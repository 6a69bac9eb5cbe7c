/*
 * Holds one character with an order number and a float array; the array is stored as given, not
 * copied.
 */
package app.grid;

import java.io.Serializable;

public class Glyph implements Serializable {
    public final int order;
    public final char symbol;
    public final float[] values;

    public Glyph(char symbol, float[] values, int order) {
        this.symbol = symbol;
        this.values = values;
        this.order = order;
    }
}
