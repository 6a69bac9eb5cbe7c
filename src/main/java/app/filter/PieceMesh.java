/*
 * Builds a thin rectangular slab mesh sized from a Verse and bakes a 256x256 texture atlas from
 * the two halves of the loaded bitmap. Vertices 0 to 3 are the bottom corners and 4 the bottom
 * centre. Vertices 5 to 8 are the top corners and 9 the top centre. The index table fans each face
 * from its centre and joins the edges with side quads. Only the top half of the atlas is sampled:
 * the bottom face maps to the left quadrant and the top face to the right one.
 */
package app.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.Arrays;

import app.model.Verse;
import app.util.AppUtils;
import app.images.BitmapLoader;

public class PieceMesh extends TexturedMesh {

    /**
     * One u,v pair per vertex. For example, bottom centre vertex 4 gets (0.25, 0.25) and top
     * centre vertex 9 gets (0.75, 0.25).
     */
    public static final float[] texCoords = {
            0.5f, 0, 0, 0,
            0, 0.5f, 0.5f, 0.5f,
            0.25f, 0.25f,
            1, 0.5f, 0.5f, 0.5f,
            0.5f, 0, 1, 0,
            0.75f, 0.25f
    };

    public static final short[] indices = {
            // bottom
            4, 0, 1,
            4, 1, 2,
            4, 2, 3,
            4, 3, 0,
            // top
            6, 5, 9,
            7, 6, 9,
            8, 7, 9,
            5, 8, 9,
            // sides
            6, 1, 0,
            7, 2, 1,
            8, 3, 2,
            5, 0, 3,
            0, 5, 6,
            1, 6, 7,
            2, 7, 8,
            3, 8, 5
    };

    public PieceMesh(final Verse verse, boolean isThumb) {

        // Zero dimensions default to 15 by 6, and both are divided by 3. A width of 30 gives 10
        // units.
        float pieceWidth = (verse.width == 0 ? 15 : (float) verse.width) / 3;
        float pieceHeight = (verse.height == 0 ? 6 : (float) verse.height) / 3;

        float[] vertices = {
                // bottom
                pieceWidth / 2, -0.01f, pieceHeight / 2,            // 0. left top
                -pieceWidth / 2, -0.01f, pieceHeight / 2,           // 1. right top
                -pieceWidth / 2, -0.01f, -pieceHeight / 2,          // 2. right bottom
                pieceWidth / 2, -0.01f, -pieceHeight / 2,           // 3. left bottom
                0, -0.01f, 0,                                               // center down
                // top
                pieceWidth / 2, 0.01f, pieceHeight / 2,             // left top
                -pieceWidth / 2, 0.01f, pieceHeight / 2,            // right top
                -pieceWidth / 2, 0.01f, -pieceHeight / 2,           // right bottom
                pieceWidth / 2, 0.01f, -pieceHeight / 2,            // left bottom
                0, 0.01f, 0                                            // center up
        };

        setIndices(indices);
        setVertices(vertices);

        // Four RGBA floats per vertex, so 10 vertices need 40 values. All are set to 1, a white
        // that leaves the texture untinted.
        float[] colorData = new float[4 * vertices.length / 3];
        Arrays.fill(colorData, 1);
        setColorData(colorData);

        setTexCoords(texCoords);

        bitmap = Bitmap.createBitmap(2 * TEXTURE_SIZE, 2 * TEXTURE_SIZE, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Bitmap bmp = BitmapLoader.loadBitmap(isThumb, verse.parentId, 0, 0);
        // Raising the canvas density changes how drawBitmap scales bitmaps whose density differs
        // from the canvas.
        if (bmp == AppUtils.sourceBitmap)
            canvas.setDensity((int) (1.1 * 2 * canvas.getDensity()));
        // cropAndScale trims the uniform border of each half and scales it to a TEXTURE_SIZE
        // square. If it throws, the half is returned unscaled.
        Bitmap abmp = cropAndScale(AppUtils.getLeftHalf(bmp), 4);
        Bitmap bbmp = cropAndScale(AppUtils.getRightHalf(bmp), 4);
        // The right half fills the top-right quadrant, which the top face samples.
        canvas.drawBitmap(bbmp, TEXTURE_SIZE, 0, null);
        Matrix matrix = new Matrix();
        // When alignment is false, the left half is rotated 180 degrees before it is drawn into
        // the quadrant that the bottom face samples.
        if (!verse.alignment)
            matrix.postRotate(180);
        abmp = Bitmap.createBitmap(abmp, 0, 0, TEXTURE_SIZE, TEXTURE_SIZE, matrix, true);
        canvas.drawBitmap(abmp, 0, 0, null);

        // Makes the next draw call upload the atlas as a new GL texture.
        textureDirty = true;

    }

}
