/*
 * Flash modes, each constant stored with its integer code in value.
 */
package app.capture.options;

public enum  FlashMode implements OptionCode {
    OFF(0), ON(1), AUTO(2), TORCH(3);

    public int value;

    private FlashMode(int value) {
        this.value = value;
    }
}
