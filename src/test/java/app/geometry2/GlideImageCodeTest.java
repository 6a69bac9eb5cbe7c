/*
 * Checks that RotateImageTransformator turns a bitmap a quarter turn clockwise, using real pixel
 * data from Robolectric's native graphics mode.
 */
package app.geometry2;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideImageCodeTest {

    @Test
    public void rotateTurnsTheBitmapAQuarterClockwise() {
        // 8x4: left half red, right half blue.
        Bitmap source = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 8; x++)
            for (int y = 0; y < 4; y++) source.setPixel(x, y, x < 4 ? Color.RED : Color.BLUE);

        // BitmapPoolAdapter is Glide's pool that keeps no bitmaps. The requested 100x100 size does
        // not resize the result, which stays 4x8.
        Bitmap rotated = new RotateImageTransformator().transform(new BitmapPoolAdapter(), source, 100, 100);

        assertEquals(4, rotated.getWidth());
        assertEquals(8, rotated.getHeight());
        // Clockwise: the left (red) half ends up on top, the right (blue) half below.
        assertEquals(Color.RED, rotated.getPixel(2, 1));
        assertEquals(Color.BLUE, rotated.getPixel(2, 6));
    }

}
