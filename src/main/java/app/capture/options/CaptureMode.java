/*
 * Capture mode choices: PICTURE is code 0 and VIDEO is code 1.
 */
package app.capture.options;

public enum CaptureMode implements OptionCode {
    PICTURE(0), VIDEO(1);

    public int value;

    private CaptureMode(int value) {
        this.value = value;
    }
}
