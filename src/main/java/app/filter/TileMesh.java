/*
 * Builds a thin tile mesh whose footprint keeps the loaded bitmap's aspect ratio within a 3 by 3
 * square. It uses the same vertex layout, index table and atlas mapping as PieceMesh. The whole
 * bitmap is cropped and scaled into the top-left quadrant, which the bottom face samples. The
 * top-right quadrant, sampled by the top face, is filled with light gray. The tile is half as
 * thick as PieceMesh.
 */
package app.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.Arrays;

import app.model.Verse;
import app.util.AppUtils;
import app.images.BitmapLoader;

public class TileMesh extends TexturedMesh {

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

    public TileMesh(final Verse verse, boolean isThumb) {

        float pieceWidth = 3;
        float pieceHeight = 3;

        Bitmap bmp = BitmapLoader.loadBitmap(isThumb, verse.parentId, 0, 0);
        // The longer side stays at 3. A 400 by 200 bitmap gives 3 by 1.5, and a 200 by 400 one
        // gives 1.5 by 3.
        if (bmp.getWidth() > bmp.getHeight())
            pieceHeight = 3f * bmp.getHeight() / bmp.getWidth();
        else
            pieceWidth = 3f * bmp.getWidth() / bmp.getHeight();

        float[] vertices = {
                // bottom
                pieceWidth / 2, -0.005f, pieceHeight / 2,           // 0. left top
                -pieceWidth / 2, -0.005f, pieceHeight / 2,          // 1. right top
                -pieceWidth / 2, -0.005f, -pieceHeight / 2,         // 2. right bottom
                pieceWidth / 2, -0.005f, -pieceHeight / 2,          // 3. left bottom
                0, -0.005f, 0,                                              // center down
                // top
                pieceWidth / 2, 0.005f, pieceHeight / 2,            // left top
                -pieceWidth / 2, 0.005f, pieceHeight / 2,           // right top
                -pieceWidth / 2, 0.005f, -pieceHeight / 2,          // right bottom
                pieceWidth / 2, 0.005f, -pieceHeight / 2,           // left bottom
                0, 0.005f, 0                                           // center up
        };

        setIndices(indices);
        setVertices(vertices);

        // Four RGBA floats per vertex, all set to 1, so the vertex color does not tint the
        // texture.
        float[] colorData = new float[4 * vertices.length / 3];
        Arrays.fill(colorData, 1f);
        setColorData(colorData);

        setTexCoords(texCoords);

        bitmap = Bitmap.createBitmap(2 * TEXTURE_SIZE, 2 * TEXTURE_SIZE, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // Copies the full bitmap before cropping.
        Bitmap abmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight());
        abmp = cropAndScale(abmp, 4);
        Bitmap bbmp = abmp;
        // Raising the canvas density changes how drawBitmap scales bitmaps whose density differs
        // from the canvas.
        if (bmp == AppUtils.sourceBitmap)
            canvas.setDensity((int) (1.1 * 2 * canvas.getDensity()));
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        // The rectangle fills the top-right quadrant of the canvas, whatever the source size.
        // The top face samples this quadrant.
        canvas.drawRect(TEXTURE_SIZE, 0, 2 * TEXTURE_SIZE, TEXTURE_SIZE, paint);
        // The identity Matrix makes this a filtered copy of the top-left TEXTURE_SIZE square. When
        // cropAndScale succeeded, that square is the whole cropped bitmap. Unlike PieceMesh, no
        // rotation is applied.
        abmp = Bitmap.createBitmap(bbmp, 0, 0, TEXTURE_SIZE, TEXTURE_SIZE, new Matrix(), true);
        canvas.drawBitmap(abmp, 0, 0, null);
        // Makes the next draw call upload the atlas as a new GL texture.
        textureDirty = true;

    }

}
