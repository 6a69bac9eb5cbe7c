package app.gesture;

import android.content.res.Resources;
import android.view.MotionEvent;

/**
 * Recognises a horizontal swipe in the touch events a screen passes on from dispatchTouchEvent
 * and tells the callback to go to the previous (finger moved right) or next (moved left) page.
 * A swipe must be longer than MIN_DISTANCE_DP and more horizontal than vertical.
 */
public class TouchHandler {
    public static final int MIN_DISTANCE_DP = 60;

    /** receives the swipes; none are reported while it is null */
    public PageNavigator callback;
    private float downX;
    private float downY;

    /** Returns true when the event ends a swipe, which has been reported to the callback. */
    public boolean handleEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                float minDistance = MIN_DISTANCE_DP * Resources.getSystem().getDisplayMetrics().density;
                if (callback == null || Math.abs(dx) < minDistance || Math.abs(dx) <= Math.abs(dy)) {
                    return false;
                }
                if (dx > 0) {
                    callback.previousPage();
                } else {
                    callback.nextPage();
                }
                return true;
            default:
                return false;
        }
    }
}
