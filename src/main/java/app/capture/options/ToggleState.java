/*
 * Two-state switch option, where OFF carries code 0 and ON code 1.
 */
package app.capture.options;

public enum ToggleState implements OptionCode {
    OFF(0), ON(1);

    public int value;

    private ToggleState(int value) {
        this.value = value;
    }
}
