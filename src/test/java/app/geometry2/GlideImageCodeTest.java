package app.geometry2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

        Bitmap rotated = new RotateImageTransformator().transform(new BitmapPoolAdapter(), source, 100, 100);

        assertEquals(4, rotated.getWidth());
        assertEquals(8, rotated.getHeight());
        // Clockwise: the left (red) half ends up on top, the right (blue) half below.
        assertEquals(Color.RED, rotated.getPixel(2, 1));
        assertEquals(Color.BLUE, rotated.getPixel(2, 6));
    }

    @Test
    public void generatedRequestApiKeepsTheAppliedOptions() {
        Context context = RuntimeEnvironment.getApplication();
        Lifecycle lifecycle = new Lifecycle() {
            @Override public void addListener(LifecycleListener listener) { }
            @Override public void removeListener(LifecycleListener listener) { }
        };
        ImageRequestManager manager = new ImageRequestManager(Glide.get(context), lifecycle,
                Collections::emptySet, context);

        RequestBuilder<Bitmap> request = manager.asBitmap().apply(new FrontImageOptions().override(30, 40));

        assertTrue(request instanceof ImageRequestBuilder);
        assertEquals(30, request.getOverrideWidth());
        assertEquals(40, request.getOverrideHeight());
    }
}
