/*
 * Camera facing options, with BACK mapped to 0 and FRONT to 1.
 */
package app.capture.options;

public enum CameraFacing implements OptionCode {
    BACK(0), FRONT(1);

    public int value;

    private CameraFacing(int value) {
        this.value = value;
    }
}
