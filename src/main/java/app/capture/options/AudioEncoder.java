/*
 * Audio encoder choices, each constant carrying its integer code in value.
 */
package app.capture.options;

public enum AudioEncoder implements OptionCode {
    DEVICE_DEFAULT(0), AAC(1), HE_AAC(2), AAC_ELD(3);

    public int value;

    private AudioEncoder(int value) {
        this.value = value;
    }
}
