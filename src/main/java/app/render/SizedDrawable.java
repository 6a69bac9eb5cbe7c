/*
 * Fixes two floats per vertex, which FullScreenQuad.draw uses to count vertices.
 */
package app.render;

public abstract class SizedDrawable extends Drawable2 {
    public final int componentCount = 2;
}
