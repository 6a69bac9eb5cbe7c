/*
 * FrameLayout with a public map from integer keys to views that callers fill and read themselves.
 */
package app.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

public class OverlayLayout extends FrameLayout {
    @SuppressLint("UseSparseArrays")
    public final HashMap<Integer, View> views = new HashMap<>();

    public OverlayLayout(Context context) {
        super(context);
    }
}
