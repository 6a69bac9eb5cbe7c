/*
 * Creates and compiles one GL shader of the given type from source. It keeps the shader's handle
 * on success, or throws with the compile log on failure.
 */
package app.gl;

import android.opengl.GLES20;

import androidx.appcompat.widget.w0_2;

import egl.GlLog;

public final class GlShader {
    public final int handle;

    public GlShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GlLog.log("glCreateShader type=" + type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        // compiled[0] receives GL_COMPILE_STATUS, where 0 means compilation failed.
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            String error = w0_2.a("Could not compile shader ", type, ": '")
                    .append(GLES20.glGetShaderInfoLog(shader))
                    .append("' source: ")
                    .append(source)
                    .toString();
            // The info log is read into the message before the shader is deleted; deleting it
            // keeps a failed shader object from lingering.
            GLES20.glDeleteShader(shader);
            throw new RuntimeException(error);
        }
        handle = shader;
    }
}
