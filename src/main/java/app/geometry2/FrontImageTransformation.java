/*
 * Glide bitmap transformation that keeps only the right half of the image; for example, 800x600
 * becomes the 400x600 region starting at x 400.
 */
package app.geometry2;

import android.graphics.Bitmap;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class FrontImageTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

    public static final byte[] idBytes =
            "it.dv.pocket.engine.adapter.glide.FrontImageTransformator"
            .getBytes(StandardCharsets.UTF_8);

    /**
     * Only the constant id bytes feed the disk cache key, so every instance yields the same key.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(idBytes);
    }

    @Override
    public Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform,
                                 int outWidth, int outHeight) {
        final Bitmap result = Bitmap.createBitmap(toTransform, toTransform.getWidth()/2, 0,
                         toTransform.getWidth()/2, toTransform.getHeight());
        return result;
    }

    /**
     * Any two instances are equal, matching the constant hash and cache key.
     */
    @Override
    public boolean equals(Object o) {
        return (o instanceof FrontImageTransformation);
    }

    @Override
    public int hashCode() {
        return -1615004453;
    }

}
