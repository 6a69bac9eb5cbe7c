package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes resource bitmaps at a reduced size to limit memory use.
 */
public class BitmapLoader {

    /**
     * Loads a bitmap from resources, subsampled by a power of 2,
     * and scales it to the requested size.
     * Returns null if the bitmap can't be loaded.
     */
    static public Bitmap decodeScaledBitmap(Context ctx, int resid, int newWidth, int newHeight) {
        Bitmap bitmap;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();

            // The first pass reads only the dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(ctx.getResources(), resid, options);

            // Calculate inSampleSize
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;

            // Example: 400x300 into 60x40. Halves are 200x150, the loop goes 1→2→4 and stops since
            // 37 < 40, so about 100x75 is decoded.
            if (height > newHeight || width > newWidth) {
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while ((halfHeight / inSampleSize) >= newHeight
                        && (halfWidth / inSampleSize) >= newWidth) {
                    inSampleSize *= 2;
                }
            }

            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeResource(ctx.getResources(), resid, options);

            // The final scale ignores the aspect ratio and always yields exactly newWidth x
            // newHeight.
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

        } catch (Throwable te) {
            bitmap = null;
        }

        return bitmap;
    }
}
