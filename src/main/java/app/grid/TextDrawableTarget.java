/*
 * Receives a Bitmap loaded through Glide and shows it as the bottom compound drawable of a
 * TextView.
 */
package app.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class TextDrawableTarget extends CustomTarget {
    public final TextView view;
    public final Context context;

    public TextDrawableTarget(TileGrid tileGrid, TextView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        // The cast requires that the request loaded a Bitmap.
        Bitmap bitmap = (Bitmap) resource;
        // The fourth slot is the bottom one, so the left, top and right drawables are cleared each
        // time.
        this.view.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, (Drawable) null, new BitmapDrawable(this.context.getResources(), bitmap));
    }

    /**
     * Nothing is removed on clear, so the last drawable stays on the view.
     */
    @Override
    public void onLoadCleared(Drawable drawable) {
    }
}
