/*
 * Base for GL shapes: coords come from StampHelper.cloneMatrix of GlLog.baseMatrix, and subclasses
 * supply a buffer and a draw call.
 */
package app.render;

import java.nio.FloatBuffer;

import egl.GlLog;

import app.stamp.StampHelper;

public abstract class Drawable2 {
    public final float coords[] = StampHelper.cloneMatrix(GlLog.baseMatrix);

    public abstract FloatBuffer getBuffer();

    public abstract void draw();
}
