/*
 * Image output formats: JPEG is code 0 and DNG is code 1.
 */
package app.capture.options;

public enum ImageFormat implements OptionCode {
    JPEG(0), DNG(1);

    public int value;

    private ImageFormat(int value) {
        this.value = value;
    }
}
