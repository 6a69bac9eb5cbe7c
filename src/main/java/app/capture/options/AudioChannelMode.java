/*
 * Audio channel settings, each constant paired with a fixed integer code.
 */
package app.capture.options;

public enum AudioChannelMode implements OptionCode {
    OFF(0), ON(1), MONO(2), STEREO(3);

    public int value;

    private AudioChannelMode(int value) {
        this.value = value;
    }
}
