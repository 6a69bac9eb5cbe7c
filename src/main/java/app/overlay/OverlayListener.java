/*
 * Overlay callbacks for selection and movement, each tagged with an InputMode and a point, plus a
 * factory for the overlay's view.
 */
package app.overlay;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

public interface OverlayListener {

    void onSelect(InputMode mode, boolean selected, PointF position);
    void onMove(InputMode mode, PointF pos);
    View createView(Context context, ViewGroup parent);
}
