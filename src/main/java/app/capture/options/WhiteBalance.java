/*
 * White balance presets, each constant carrying a fixed integer code in value.
 */
package app.capture.options;

public enum WhiteBalance implements OptionCode {
    AUTO(0), INCANDESCENT(1), FLUORESCENT(2), DAYLIGHT(3), CLOUDY(4);

    public int value;

    private WhiteBalance(int value) {
        this.value = value;
    }
}
