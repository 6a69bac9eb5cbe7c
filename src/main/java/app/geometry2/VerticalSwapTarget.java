/*
 * Glide target that cuts a loaded bitmap into top and bottom halves, lays them side by side and
 * shows the result in a CropImageView.
 */
package app.geometry2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.isseiaoki.simplecropview.CropImageView;

public class VerticalSwapTarget extends com.bumptech.glide.request.target.CustomTarget {
   
    public final CropImageView view;

    public VerticalSwapTarget(CropImageView imageView) {
        super();
        view = imageView;
    }


    @Override
    public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
        Bitmap sourceImage = (Bitmap) resource;
        Bitmap LeftHalf = Bitmap.createBitmap(sourceImage, 0, 0, sourceImage.getWidth(), sourceImage.getHeight() / 2);
        Bitmap RightHalf = Bitmap.createBitmap(sourceImage, 0, sourceImage.getHeight() / 2, sourceImage.getWidth() , sourceImage.getHeight() / 2);
        // The result is twice as wide and half as tall. A 400x600 source gives 800x300, with the
        // top half (LeftHalf) at x 0 and the bottom half (RightHalf) at x 400.
        Bitmap result = Bitmap.createBitmap(sourceImage.getWidth() * 2, sourceImage.getHeight() / 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(LeftHalf, 0, 0, null);
        canvas.drawBitmap(RightHalf, LeftHalf.getWidth(), 0, null);
        view.setImageBitmap(result);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        
    }
}
