/*
 * Gives a view an outline taken from source.z as a convex path, read afresh on each getOutline
 * call.
 */
package seekbar;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import ui.drawable.a_2;

public final class ShapeOutlineProvider extends ViewOutlineProvider {
    public final a_2 source;

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setConvexPath(this.source.z);
    }

    public ShapeOutlineProvider(a_2 source) {
        super();
        this.source = source;
    }
}
