package styles;

/**
 * The styles a SimpleArcLoader's arc_style attribute picks by index: 0 draws each quarter arc in
 * its own colour, 1 draws them all in the first colour.
 */
public final class ArcStyles {
    public static final int MULTI_COLOR = 0;
    public static final int SINGLE_COLOR = 1;

    public static int[] styleValues() {
        return new int[]{MULTI_COLOR, SINGLE_COLOR};
    }
}
