package app.filter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base for meshes: subclasses fill the buffers through the setters, provide bitmap and set
 * textureDirty so draw() uploads it.
 */
public abstract class TexturedMesh {

    /**
     * Subclass texture bitmaps are 2 × 128 = 256 px square.
     */
    protected static final int TEXTURE_SIZE = 128;

    public static final float[] defaultColor = {1, 1, 1, 1};

    public FloatBuffer vertexBuffer;       // Buffer for vertex-array
    public FloatBuffer colorBuffer;
    public ShortBuffer indexBuffer;
    public FloatBuffer texCoordBuffer;

    /**
     * Stay -1 until setIndices and the first texture upload.
     */
    public int indexCount = -1;
    public int textureId = -1;

    public Bitmap bitmap;
    public boolean textureDirty = false;

    /**
     * Crops to the region where neighbouring pixels differ and scales it to TEXTURE_SIZE square.
     * Any Throwable returns the input unchanged and at its own size.
     */
    public static Bitmap cropAndScale(Bitmap bitmap, int TARGET_STEPS) {

        int t, l, b, r;
        boolean ts = false, ls = false, bs = false, rs = false;

        try {
            int pixel, target;

            // Threshold on the sum of RGB differences, which ranges over 0..765.
            int MAX_STEPS = 100;
            int[] pixelArea = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixelArea, 0, bitmap.getWidth(), 0, 0,
                    bitmap.getWidth(), bitmap.getHeight());

            // Top limit
            t = 0;
            // Defaults when no edge is found: t 0, b height, l 0, r width.
            b = bitmap.getHeight();
            r = bitmap.getWidth();
            l = 0;
            // Scans in row-major order, comparing each pixel with the next in memory, including
            // across row ends; e.g. width 10, pixel 23 gives row 2.
            for (pixel = 0; pixel < (bitmap.getHeight() * bitmap.getWidth())
                    - 1 && !ts; pixel++) {
                if (colorDistance(pixelArea[pixel], pixelArea[pixel + 1]) > MAX_STEPS) {
                    // We found a different pixel
                    t = pixel / bitmap.getWidth();
                    ts = true;
                }
            }

            // Bottom limit
            for (pixel = (bitmap.getHeight() * bitmap.getWidth()) - 2; pixel >= 0
                    && !bs; pixel--) {
                // Same comparison scanned backwards from the last pair to find the bottom row.
                if (colorDistance(pixelArea[pixel], pixelArea[pixel + 1]) > MAX_STEPS) {
                    // We found a different pixel
                    b = pixel / bitmap.getWidth();
                    bs = true;
                }
            }

            // Left limit
            target = 0;
            // Compares vertical neighbours column by column; setting row to the height ends the
            // inner loop.
            for (int column = 0; column < bitmap.getWidth() && !ls; column++) {
                for (int row = 0; row < bitmap.getHeight() - 1; row++) {
                    pixel = (row * bitmap.getWidth()) + column;
                    if (colorDistance(pixelArea[pixel],
                            pixelArea[pixel + bitmap.getWidth()]) > MAX_STEPS) {
                        // We found a different pixel
                        target = column;
                        row = bitmap.getHeight();
                        ls = true;
                    }
                }
            }
            l = target;

            // Right limit
            target = bitmap.getWidth();
            // Mirror of the left scan, starting from the last column.
            for (int column = bitmap.getWidth() - 1; column >= 0 && !rs; column--) {
                for (int row = 0; row < bitmap.getHeight() - 1; row++) {
                    pixel = (row * bitmap.getWidth()) + column;
                    if (colorDistance(pixelArea[pixel],
                            pixelArea[pixel + bitmap.getWidth()]) > MAX_STEPS) {
                        // We found a different pixel
                        target = column;
                        row = bitmap.getHeight();
                        rs = true;
                    }
                }
            }
            r = target;

            // Both shown callers pass 4, so the margins are applied.
            if (TARGET_STEPS < 40) {
                if (l > 1)
                    l -= 2; // 2 pixel margin left
                if (r < bitmap.getWidth() - 2)
                    r += 2; // 2 pixel margin right
                if (t > 1)
                    t -= 1; // 1 pixel margin top
                if (b < bitmap.getHeight() - 2)
                    b += 2; // 2 pixel margin bottom
            }

            // If no edge is found, r is width and b is height, so the size exceeds the bitmap by
            // one. createBitmap then throws, and the whole bitmap is scaled instead.
            int trimmedBitmapWidth = r - l + 1; // +1 because no matter what, there is at
            // least one pixel
            int trimmedBitmapHeight = b - t + 1; // +1 because no matter what, there
            // is at least one pixel

            Bitmap finalBitmap;

            try {
                finalBitmap = Bitmap.createBitmap(bitmap, l, t, trimmedBitmapWidth,
                        trimmedBitmapHeight);
                finalBitmap = Bitmap.createScaledBitmap(finalBitmap, TEXTURE_SIZE,
                        TEXTURE_SIZE, true);
            } catch (Exception e) {
                // Fall back to scaling the whole bitmap when the trimmed area can't be used
                finalBitmap = Bitmap.createScaledBitmap(bitmap, TEXTURE_SIZE,
                        TEXTURE_SIZE, true);
            }
            return finalBitmap;
        } catch (Throwable comparisonError) {
            return bitmap;
        }

    }

    /**
     * Alpha is ignored; the result ranges over 0..765.
     */
    public static int colorDistance(int colorA, int colorB) {
        return Math.abs(Color.blue(colorA) - Color.blue(colorB))
                + Math.abs(Color.red(colorA) - Color.red(colorB))
                + Math.abs(Color.green(colorA) - Color.green(colorB));
    }

    public void draw(GL10 gl) {

        // With back faces culled, only triangles wound clockwise as seen by the viewer are drawn.
        gl.glFrontFace(GL10.GL_CW);

        // Enable face culling.
        gl.glEnable(GL10.GL_CULL_FACE);
        // What faces to remove with the face culling.
        gl.glCullFace(GL10.GL_BACK);

        // Enabled the vertices buffer for writing and to be used during
        // rendering.
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        // Specifies the location and data format of an array of vertex
        // coordinates to use when rendering.
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);

        gl.glColor4f(defaultColor[0], defaultColor[1], defaultColor[2],
                defaultColor[3]);

        // When set, the per-vertex color array replaces the constant color above.
        if (colorBuffer != null) {
            // Enable the color array buffer to be used during rendering.
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            // Point out the where the color buffer is.
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
        }

        // Upload must happen here on the GL thread. textureDirty is cleared so the bitmap is sent
        // only once per constructor.
        if (textureDirty) {
            int[] textures = new int[1];
            gl.glGenTextures(1, textures, 0);
            textureId = textures[0];
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                    GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                    GL10.GL_LINEAR);
            // S is clamped at the edges and T repeats.
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
                    GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
                    GL10.GL_REPEAT);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            textureDirty = false;
        }

        gl.glEnable(GL10.GL_TEXTURE_2D);

        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        // Specifies the location and data format of an array of texture
        // coordinates to use when rendering.

        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

        gl.glTranslatef(0, 0, 0);

        // Rotate counterclockwise around the x-axis
        gl.glRotatef(0, 1, 0, 0);

        // Rotate counterclockwise around the y-axis
        gl.glRotatef(0, 0, 1, 0);

        // Rotate counterclockwise around the z-axis
        gl.glRotatef(0, 0, 0, 1);

        // indexCount comes from setIndices; 48 for the meshes here.
        gl.glDrawElements(GL10.GL_TRIANGLES, indexCount,
                GL10.GL_UNSIGNED_SHORT, indexBuffer);
        // Disable the vertices buffer.
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        // Disable face culling.
        gl.glDisable(GL10.GL_CULL_FACE);
    }

    public void setColorData(float[] colorData) {
        // GL pointer calls read direct buffers in native byte order, 4 bytes per float.
        // position(0) makes GL read from the start.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(colorData.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        colorBuffer = byteBuffer.asFloatBuffer();
        colorBuffer.put(colorData);
        colorBuffer.position(0);
    }

    public void setIndices(short[] indices) {
        // 2 bytes per short; indexCount records the number of indices, not bytes.
        ByteBuffer vbb = ByteBuffer.allocateDirect(indices.length * 2);
        vbb.order(ByteOrder.nativeOrder());
        indexBuffer = vbb.asShortBuffer();
        indexBuffer.put(indices);
        indexBuffer.position(0);
        indexCount = indices.length;
    }

    public void setTexCoords(float[] texCoords) {
        ByteBuffer vbb = ByteBuffer.allocateDirect(texCoords.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        texCoordBuffer = vbb.asFloatBuffer();
        texCoordBuffer.put(texCoords);
        texCoordBuffer.position(0);
    }

    public void setVertices(float[] vertices) {
        // a float has 4 bytes so we allocate for each coordinate 4 bytes
        ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(vertices.length
                * 4);
        vertexByteBuffer.order(ByteOrder.nativeOrder());

        // allocates the memory from the byte buffer
        vertexBuffer = vertexByteBuffer.asFloatBuffer();

        // fill the vertexBuffer with the vertices
        vertexBuffer.put(vertices);

        // set the cursor position to the beginning of the buffer
        vertexBuffer.position(0);
    }

}
