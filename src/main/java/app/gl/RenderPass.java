/*
 * Holds a pass's mode, its enabled flag, its shaders and a mutable dirty flag.
 */
package app.gl;

public class RenderPass {
    public boolean dirty;
    public final int mode;
    public final boolean enabled;
    public final GlShader[] shaders;

    /**
     * Called with no shaders, the varargs parameter yields an empty array, not null.
     */
    public RenderPass(int mode, boolean enabled, GlShader... shaders) {
        this.mode = mode;
        this.enabled = enabled;
        this.shaders = shaders;
    }
}
