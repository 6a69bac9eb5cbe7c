/*
 * Video encoder choices, each constant paired with its integer code.
 */
package app.capture.options;

public enum VideoEncoder implements OptionCode {
    DEVICE_DEFAULT(0), H_263(1), H_264(2);

    public int value;

    private VideoEncoder(int value) {
        this.value = value;
    }
}
