package it.dv.pocket.engine.gui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The gui widgets sit on the AppCompat widget classes: they inflate from the app's layouts inside
 * an AppCompat screen and keep their own drawing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetBaseTest {

    @Test
    public void colorsViewDrawsOneSwatchPerColourAfterTheBorder() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ColorsView view = new ColorsView(activity);
        view.setColori(new int[]{Color.RED, Color.BLUE});
        view.measure(View.MeasureSpec.makeMeasureSpec(104, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 104, 20);
        Bitmap bitmap = Bitmap.createBitmap(104, 20, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // 2 px border, then (104 - 4) / 2 = 50 px slots, each swatch 48 px wide.
        assertEquals(Color.RED, bitmap.getPixel(10, 10));
        assertEquals(Color.BLUE, bitmap.getPixel(60, 10));
        assertEquals(0, bitmap.getPixel(1, 10));
    }
}
