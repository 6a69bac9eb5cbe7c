package it.dv.pocket.engine.gui;

import static org.junit.Assert.assertEquals;

import android.util.TypedValue;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The measuring tool's ruler: the rightmost finger, less 150 px, over the zoomed millimetre scale. */
@RunWith(RobolectricTestRunner.class)
public class RulerTest {

    @Test
    public void touchMeasuresCentimetresOnTheZoomedScale() {
        Ruler ruler = new Ruler(RuntimeEnvironment.getApplication(), null);
        float mm = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1f, ruler.getResources().getDisplayMetrics());
        ruler.setZoom(20);
        ruler.onTouch(ruler, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 150 + 20 * (mm + 2), 10, 0));
        assertEquals("2.00", ruler.getMisurazione());
        // a touch within the first 150 px leaves the selection where it was
        ruler.onTouch(ruler, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 10, 0));
        assertEquals("2.00", ruler.getMisurazione());
    }
}
