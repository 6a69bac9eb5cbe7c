/*
 * Preview surface kinds, each constant holding its integer code in value.
 */
package app.capture.options;

public enum PreviewSurfaceType implements OptionCode {
    SURFACE(0), TEXTURE(1), GL_SURFACE(2);

    public int value;

    private PreviewSurfaceType(int value) {
        this.value = value;
    }
}
