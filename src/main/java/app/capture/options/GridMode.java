/*
 * Grid overlay choices, each constant carrying a fixed integer code.
 */
package app.capture.options;

public enum GridMode implements OptionCode {
    OFF(0), DRAW_3X3(1), DRAW_4X4(2), DRAW_PHI(3);

    public int value;

    private GridMode(int value) {
        this.value = value;
    }
}
