package app.math;

/**
 * Turns finger drags on the 3D views into rotation angles.
 */
public final class MathUtils {

    private MathUtils() {
    }

    /**
     * The angle moved by the drag from last to current, scaled to degrees per pixel, e.g. a drag of
     * 32 pixels at scale 0.5625 adds 18 degrees to angle.
     */
    public static float applyDelta(float current, float last, float scale, float angle) {
        return angle + (current - last) * scale;
    }
}
