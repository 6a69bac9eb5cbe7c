/*
 * Sets up a camera-style preview target: an external OES texture on texture unit 0, a
 * SurfaceTexture bound to that texture's id, a Surface wrapping it for frame producers, and a
 * RenderBuffer over the same id. Each step uses the previous one's result, so the constructor's
 * order is required.
 */
package preview;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES30;
import android.view.Surface;

import camera.core.Logger;
import drawing.TextureHandle;
import geometry.TypeInfo;
import gl.texture.GlTexture;
import rendering.RenderBuffer;

public class TexturePreview {

    public static final Logger LOG = new Logger(TexturePreview.class.getSimpleName());

    public final Object lock = new Object();

    public PreviewModes mode;

    public TextureHandle eglTexture;

    public SurfaceTexture surfaceTexture;
    public Surface surface;

    public RenderBuffer renderTarget;

    public TexturePreview(PreviewModes mode, TypeInfo dimensions) {
        this.mode = mode;
        eglTexture = new TextureHandle(new GlTexture(GLES30.GL_TEXTURE0, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, null, 4));
        surfaceTexture = new SurfaceTexture(eglTexture.texture.id);
        // Frames written through the Surface default to the given width and height.
        surfaceTexture.setDefaultBufferSize(dimensions.width, dimensions.height);
        surface = new Surface(surfaceTexture);
        renderTarget = new RenderBuffer(eglTexture.texture.id, 12);
    }
}
