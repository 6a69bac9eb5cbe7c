/*
 * Glide target that swaps the left and right halves of a loaded bitmap and shows the result in a
 * CropImageView.
 */
package app.geometry2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.isseiaoki.simplecropview.CropImageView;

public class HalfSwapTarget extends com.bumptech.glide.request.target.CustomTarget {
  
    public final CropImageView view;

    public HalfSwapTarget(CropImageView imageView) {
        super();
        view = imageView;
    }


    @Override
    public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
        Bitmap sourceImage = (Bitmap) resource;
        Bitmap LeftHalf = Bitmap.createBitmap(sourceImage, 0, 0, sourceImage.getWidth() / 2, sourceImage.getHeight());
        Bitmap RightHalf = Bitmap.createBitmap(sourceImage, sourceImage.getWidth() / 2, 0, sourceImage.getWidth() / 2, sourceImage.getHeight());
        Bitmap result = Bitmap.createBitmap(sourceImage.getWidth(), sourceImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The right half goes to x 0 and the left half to x width/2. For an 800-wide image,
        // columns 400-799 land at 0-399 and columns 0-399 land at 400-799.
        canvas.drawBitmap(RightHalf, 0, 0, null);
        canvas.drawBitmap(LeftHalf, sourceImage.getWidth() >> 1, 0, null);
        view.setImageBitmap(result);
    }

    /**
     * Nothing is cleared, so the view keeps the last swapped bitmap.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }


}
