package app.geometry;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Un rettangolo collegato ad una priorità nella visualizzazione.
 * L'ordinamento naturale mette prima i rettangoli con priorità più alta.
 */
public class PositionedRect implements Comparable {
    public final RectF bounds;
    public final int rank;

    public PositionedRect(RectF bounds, int rank) {
        this.bounds = bounds;
        this.rank = rank;
    }

    /**
     * @param rect il rettangolo da modificare
     * @param p il punto da comprendere nel rettangolo
     */
    public final void expandToInclude(RectF rect, PointF p) {
        // Changes the rect passed in, not bounds, and only ever grows it. A point already inside
        // leaves it unchanged.
        rect.left = Math.min(rect.left, p.x);
        rect.top = Math.min(rect.top, p.y);
        rect.right = Math.max(rect.right, p.x);
        rect.bottom = Math.max(rect.bottom, p.y);
    }

    @Override
    public int compareTo(Object another) {
        // Negation puts the higher rank first: ranks 5 and 2 sort as 5, then 2. Any argument that
        // is not a PositionedRect throws ClassCastException.
        return -Integer.valueOf(rank).compareTo(Integer.valueOf(((PositionedRect) another).rank));
    }
}
