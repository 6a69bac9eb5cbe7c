/*
 * Two input modes that OverlayListener callbacks receive to tell events apart.
 */
package app.overlay;

public enum InputMode {
    GESTURE,

    METHOD

}
