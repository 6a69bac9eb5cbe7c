package app.geometry;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Interfaccia per il mapping di rettangoli e punti.
 */
public interface RectMapper<T> {

    /**
     * Makes a T from a rectangle and its rank.
     */
    T build(RectF bounds, int rank);

    PointF transform(PointF point);
}
