/*
 * Sets up the texture currently bound on the GlTexture's target. It allocates storage when size,
 * format, type and internal format are all known, then sets filtering and edge clamping. GlTexture
 * binds before calling a() and unbinds after.
 */
package gl.texture;

import android.opengl.GLES20;

import id.e_2;

import egl.GlLog;

public final class TexImageTask extends od.b_2 implements nd.a_2 {

    public final GlTexture texture;
    public final Integer internalFormat;

    public TexImageTask(GlTexture texture, Integer internalFormat) {
        super(0);
        this.texture = texture;
        this.internalFormat = internalFormat;
    }

    @Override
    public Object a() {
        // GlTexture's constructors leave width, height, format and type null, so for textures
        // built there only the parameters are set.
        if (texture.width != null && texture.height != null
                && texture.format != null && internalFormat != null
                && texture.type != null) {
            GLES20.glTexImage2D(texture.target, 0, internalFormat,
                    texture.width, texture.height, 0,
                    texture.format, texture.type, null);
        }

        GLES20.glTexParameterf(texture.target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(texture.target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(texture.target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(texture.target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        GlLog.checkError("glTexParameter");
        return e_2.a;
    }
}
