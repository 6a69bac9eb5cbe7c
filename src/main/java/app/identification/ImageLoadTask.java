/*
 * Loads one stored identification picture into an image view from a background thread. It fetches
 * the picture bytes stored under the adapter's path at position, measures them with a bounds-only
 * decode, and picks a power-of-two sample size that keeps the decoded bitmap no smaller than width
 * by height. It then decodes at that size and posts the bitmap to the view on the UI thread.
 */
package app.identification;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.cache.CacheRegistry;
import app.entity.ImageEntry;
import app.util.AppUtils;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraIdentificazione;

/**
 * Executor: reads the identification picture at the adapter's position and shows it in the
 * dialog's image view, decoded down to about width x height (the view scales it to fit).
 */
public final class ImageLoadTask implements Runnable {
    public final MascheraIdentificazione.ImageAdapter adapter;
    public final int position;
    public final int width;
    public final int height;
    public final ImageView imageView;

    public ImageLoadTask(MascheraIdentificazione.ImageAdapter adapter, int position, int width, int height, ImageView imageView) {
        this.adapter = adapter;
        this.position = position;
        this.width = width;
        this.height = height;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        try {
            ImageEntry image = CacheRegistry.db.identificatoreDao().findImage(adapter.paths[position]);
            // With no stored entry or no photo bytes, the view keeps whatever it already shows.
            if (image == null || image.photo == null) {
                return;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(image.photo, 0, image.photo.length, options);
            int sample = 1;
            // Doubles the sample while halving once more still covers the target; for example
            // 4000x3000 into 1000x750 goes 1, 2, 4 and stops at 4, giving 1000x750.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            final Bitmap bitmap = BitmapFactory.decodeByteArray(image.photo, 0, image.photo.length, options);
            // run executes off the UI thread, so the bitmap is handed to the view through post.
            imageView.post(() -> imageView.setImageBitmap(bitmap));
        } catch (Exception e) {
            AppUtils.logError("ImageLoadTask.run - Error", e);
        }
    }
}
