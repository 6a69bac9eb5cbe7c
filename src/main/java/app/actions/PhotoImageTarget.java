/*
 * Glide target that receives a loaded image as a Bitmap and places it on the photo screen.
 * pickSource 1 sends it to the front image and frontBitmap, and any other value to the back image
 * and backBitmap. onLoadCleared does nothing, so the last bitmaps stay in the screen's fields and
 * views.
 */
package app.actions;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import it.dv.pocket.engine.gui.maschere.MascheraAcquisizioneFoto;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class PhotoImageTarget extends CustomTarget {

    public final MascheraAcquisizioneFoto photoScreen;

    public PhotoImageTarget(MascheraAcquisizioneFoto photoScreen) {
        this.photoScreen = photoScreen;
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        Bitmap bitmap = ((Bitmap) resource);
        ImageView imageView;
        if (photoScreen.pickSource == 1) {
            imageView = photoScreen.frontImage;
            photoScreen.frontBitmap = bitmap;
        } else {
            imageView = photoScreen.backImage;
            photoScreen.backBitmap = bitmap;
        }
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
