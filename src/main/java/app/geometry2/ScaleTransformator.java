/*
 * Glide bitmap transformation that resizes an image to a height and width derived from a fixed
 * numerator and denominator. The cache key, equals and hashCode are all built from those two
 * fields, so Glide treats instances with equal values as one transformation.
 */
package app.geometry2;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class ScaleTransformator extends BitmapTransformation {

    public static final byte[] keyBytes = "it.dv.pocket.engine.adapter.glide.ScaleTransformator".getBytes(StandardCharsets.UTF_8);

    public final int scaleNumerator;
    public final int scaleDenominator;

    public ScaleTransformator(int scaleNumerator, int scaleDenominator)
    {
        super();
        this.scaleNumerator = scaleNumerator;
        this.scaleDenominator = scaleDenominator;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest)
    {
        // Constant prefix followed by the numerator and denominator.
        messageDigest.update(keyBytes);
        // ByteBuffer writes the two ints as 8 big-endian bytes, so pairs such as 3/2 and 2/3 give
        // different keys.
        messageDigest.update(ByteBuffer.allocate(8).putInt(scaleNumerator).putInt(scaleDenominator).array());
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight)
    {
        // Height is numerator/denominator and width keeps the aspect ratio: with 300 and 1 on a
        // 600x400 bitmap, width is 300*600/400 = 450 and height is 300. Both use integer division,
        // and outWidth and outHeight are not consulted.
        int x = (int) (scaleNumerator * bitmap.getWidth() / (bitmap.getHeight() * scaleDenominator));
        int y = scaleNumerator / scaleDenominator;
        return Bitmap.createScaledBitmap(bitmap, x, y, true);
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof ScaleTransformator
                && ((ScaleTransformator) o).scaleNumerator == scaleNumerator
                && ((ScaleTransformator) o).scaleDenominator == scaleDenominator;
    }

    @Override
    public int hashCode()
    {
        // Combines both fields, so instances that are equal under equals share a hash.
        return 1944413453 ^ (31 * scaleNumerator + scaleDenominator);
    }

}
