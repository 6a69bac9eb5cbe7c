package app.capture.options;

/**
 * Marks the camera option enums, so that one value of any of them can be checked against a
 * camera's capabilities.
 */
public interface OptionCode {
}
