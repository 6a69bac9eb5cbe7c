/*
 * Draws a quad covering clip space from -1 to 1 as a triangle strip, holding its corner
 * coordinates in a float buffer built once per instance.
 */
package app.render;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import egl.GlLog;

import app.core2.CountryUpdater;

public class FullScreenQuad extends SizedDrawable {
    @Deprecated
    static public final float QUAD_COORDS[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    public FloatBuffer buffer;

    public FullScreenQuad() {
        final float[] coords = QUAD_COORDS;
        FloatBuffer b = CountryUpdater.allocateFloatBuffer(coords.length);
        b.put(coords);
        ((Buffer) b).clear();
        buffer = b;
    }

    @Override
    public FloatBuffer getBuffer() {
        return buffer;
    }

    @Override
    public void draw() {
        GlLog.checkGlError("glDrawArrays start");
        // The vertex count is limit / componentCount; for example, a limit of 8 floats gives 4
        // vertices.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, buffer.limit() / componentCount);
        GlLog.checkGlError("glDrawArrays end");
    }
}
