/*
 * Camera identifiers, each constant holding its integer code in value.
 */
package app.capture.options;

public enum CameraId implements OptionCode {
    CAMERA1(0), CAMERA2(1);

    public int value;

    private CameraId(int value) {
        this.value = value;
    }
}
