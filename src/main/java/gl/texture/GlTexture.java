/*
 * Wraps one OpenGL ES texture: its unit, target and id. Without an id, the constructor generates a
 * new texture, binds it, runs a TexImageTask to set filtering and wrapping, then unbinds. A given
 * id is used as is, with no setup. The GL calls need a current context on the calling thread.
 */
package gl.texture;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import app.core.z7_2;

import egl.GlLog;

public final class GlTexture {

    
    public final int textureUnit;

    public final int target;

    public final int id;

    public final Integer width;
    public final Integer height;
    public final Integer format;
    public final Integer type;

    public GlTexture(int textureUnit,
                     int target,
                     Integer id) {
        this.textureUnit = textureUnit;
        this.target = target;
        this.width = null;
        this.height = null;
        this.format = null;
        this.type = null;

        int generatedId;
        if(id == null) {
            int[] storage = new int[1];
            z7_2.e(storage, "storage");
            // The id is generated into a one-element array and copied back to storage.
            int[] buffer = new int[1];
            for(int i = 0; i < 1; ++i) {
                buffer[i] = storage[i];
            }
            GLES20.glGenTextures(1, buffer, 0);
            storage[0] = buffer[0];
            GlLog.checkError("glGenTextures");
            generatedId = storage[0];
        } else {
            generatedId = id;
        }
        this.id = generatedId;
        if(id == null) {
            final TexImageTask task = new TexImageTask(this, null);
            z7_2.e(this, "<this>");
            z7_2.e(task, "block");

            // The parameters apply to whatever texture is bound, so the bind must come before the
            // task.
            this.bind();
            task.a();
            this.unbind();
           }
    }

    // Bits of defaults select the default unit and target; the id is always generated.
    public GlTexture(int textureUnit, int target, Integer id, int defaults) {
        // Defaults 3 selects GL_TEXTURE0 and GL_TEXTURE_EXTERNAL_OES, while defaults 0 keeps both
        // arguments.
        this((defaults & 1) != 0 ? GLES20.GL_TEXTURE0 : textureUnit,
                (defaults & 2) != 0 ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : target,
                null);
    }

    public void bind() {
        GLES20.glActiveTexture(this.textureUnit);
        GLES20.glBindTexture(this.target, this.id);
        GlLog.checkError("bind");
    }

    public void unbind() {
        GLES20.glBindTexture(this.target, 0);
        // Always leaves GL_TEXTURE0 active, not whichever unit was active before bind.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GlLog.checkError("unbind");
    }
     
}
