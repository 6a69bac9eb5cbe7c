package app.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import e3.c_2;
import f3.b_2;

/**
 * Shows a loaded bitmap as the bottom compound drawable of a TextView.
 */
public class TextDrawableTarget extends c_2 {
    public final TextView view;
    public final Context context;

    public TextDrawableTarget(TileGrid tileGrid, TextView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void a(Object resource, b_2 transition) {
        Bitmap bitmap = (Bitmap) resource;
        this.view.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, (Drawable) null, new BitmapDrawable(this.context.getResources(), bitmap));
    }

    @Override
    public void k(Drawable drawable) {
    }
}
