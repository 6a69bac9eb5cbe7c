package it.dv.pocket.engine.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import it.dv.pocket.engine.R;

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
    public void myImageViewTakesTheAppCompatSrcCompatAttribute() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(androidx.appcompat.R.attr.srcCompat, "@drawable/unknown_coin").build();
        MyImageView coin = new MyImageView(activity, attrs);
        assertTrue(coin instanceof AppCompatImageView);
        assertNotNull(coin.getDrawable());
    }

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
