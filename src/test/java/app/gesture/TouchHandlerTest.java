/*
 * Feeds TouchHandler a down, move and up sequence of MotionEvents and records which PageNavigator
 * callback each gesture triggers: '>' for nextPage and '<' for previousPage, appended to moves.
 */
package app.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchHandlerTest {

    private final StringBuilder moves = new StringBuilder();
    private final TouchHandler handler = new TouchHandler();

    {
        handler.callback = new PageNavigator() {
            @Override
            public void previousPage() {
                moves.append('<');
            }

            @Override
            public void nextPage() {
                moves.append('>');
            }
        };
    }

    /**
     * Starts at (300, 300), moves halfway and lifts at the full offset. The result is what
     * handleEvent returns for the up event, true when a swipe was taken.
     */
    private boolean swipe(float dx, float dy) {
        handler.handleEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0));
        handler.handleEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300 + dx / 2, 300 + dy / 2, 0));
        return handler.handleEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
    }

    @Test
    public void horizontalSwipesTurnPages() {
        // MIN_DISTANCE_DP times the display density gives the threshold in pixels; 10 more puts
        // the swipe just past it.
        float far = TouchHandler.MIN_DISTANCE_DP * Resources.getSystem().getDisplayMetrics().density + 10;
        // A leftward swipe gives nextPage and a rightward one previousPage, so the record reads
        // "><".
        assertTrue(swipe(-far, 5));
        assertTrue(swipe(far, -5));
        assertEquals("><", moves.toString());
    }

    @Test
    public void shortOrVerticalMovesAreNoSwipe() {
        float far = TouchHandler.MIN_DISTANCE_DP * Resources.getSystem().getDisplayMetrics().density + 10;
        // A quarter of the distance is too short, and a vertical drift of twice the distance
        // outweighs the horizontal move.
        assertFalse(swipe(far / 4, 0));
        assertFalse(swipe(far, far * 2));
        assertEquals("", moves.toString());
    }
}
