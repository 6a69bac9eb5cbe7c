/*
 * Sets up state for drawing a textured quad: a copy of the identity matrix, a vertex buffer and
 * four shader locations looked up by the given labels.
 */
package app.gl;

import android.graphics.RectF;

import app.core2.CountryUpdater;
import app.render.SizedDrawable;
import app.stamp.StampHelper;

import egl.GlLog;

import java.nio.FloatBuffer;

public class QuadProgram extends RenderPass {
    public SizedDrawable material;
    public float[] matrix;
    public FloatBuffer vertexBuffer;
    public int textureId;
    public final GlLocation locationA;
    public final GlLocation locationB;
    public final GlLocation locationC;
    public final GlLocation locationD;
    public final RectF bounds;

    public QuadProgram(int mode, String fragPropLabel, String vertPropLabel, String auxPropLabel, String textureLabel) {
        super(mode, false);
        matrix = StampHelper.cloneMatrix(GlLog.identityMatrix);
        // this.mode, set by the superclass, is passed as the GL program to search; any label that
        // is not found throws from GlLocation.
        locationA = new GlLocation(this.mode, 2, textureLabel, null);
        vertexBuffer = CountryUpdater.allocateBuffer(8);
        locationB = new GlLocation(this.mode, 1, auxPropLabel, null);
        locationC = new GlLocation(this.mode, 1, fragPropLabel, null);
        locationD = new GlLocation(this.mode, 2, vertPropLabel, null);
        bounds = new RectF();
        // textureId starts at -1 until a texture id is assigned.
        textureId = -1;
    }
}
