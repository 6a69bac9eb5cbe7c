package app.geometry2;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that turns each bitmap a quarter turn clockwise. outWidth and outHeight are
 * ignored, so the result has the source's width and height swapped.
 */
public class RotateImageTransformator extends BitmapTransformation {

    public static final byte[] keyBytes = "it.dv.pocket.engine.adapter.glide.RotateImageTransformator".getBytes(StandardCharsets.UTF_8);

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest)
    {
        // The key is a constant, so every instance writes the same disk cache key.
        messageDigest.update(keyBytes);
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight)
    {
        // Instantiate a new matrix to be used to hold values that affect the geometry of a bitmap
        Matrix matrix = new Matrix();

        // Rotate by 90 degrees
        matrix.postRotate(90);

        // Return the created bitmap
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    /**
     * Every instance equals every other, matching the constant cache key and hash code.
     */
    @Override
    public boolean equals(Object o)
    {
        return o instanceof RotateImageTransformator;
    }

    @Override
    public int hashCode()
    {
        return -675408489;
    }

}
