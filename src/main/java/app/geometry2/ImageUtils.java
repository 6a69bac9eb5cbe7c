/*
 * Static helpers that route image display through Glide. Request builders load either raw bytes or
 * a string model starting with "dv:", the scheme DvUriModelLoader accepts. The HSV filter and
 * rotation reload the bitmap already shown in a CropImageView through Glide and replace it from
 * the target callback, so the view changes later, when that callback runs. AppUtils supplies the
 * placeholder drawable and the fallback sourceBitmap, and it holds the cached halves of that
 * bitmap.
 */
package app.geometry2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.isseiaoki.simplecropview.CropImageView;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import app.util.AppUtils;

public class ImageUtils {

    /**
     * A null buffer shows AppUtils.sourceBitmap directly. Otherwise the bytes are decoded for the
     * display size, with the placeholder shown meanwhile.
     */
    public static void loadImage(ImageView view, Context context, byte[] imageBuffer) {
        try {
            if(imageBuffer == null)
                view.setImageBitmap(AppUtils.sourceBitmap);
            else {
                Point screen = AppUtils.getDisplaySize(context);
                ((RequestBuilder) buildBytesRequest(context, imageBuffer)
                        .placeholder(AppUtils.placeholderDrawable))
                        .apply(new RequestOptions().override(screen.x, screen.y))
                        .into(view);
            }
        } catch(Exception e) {
            // The catch only covers errors raised while the request is built and started here; a
            // failed asynchronous load does not reach it.
            view.setImageBitmap(AppUtils.sourceBitmap);
        }
    }

    public static void applyHsvFilter(Context context, CropImageView imageView,
                                      float channel0Offset, float channel1Offset, float channel2Offset) {
        try {
            Glide.with(context).asBitmap()
                    .load(imageView.getImageBitmap())
                    .into(new CustomTarget() {
                        @Override
                        public void onResourceReady(Object resource, Transition transition) {
                            Bitmap sourceBitmap = (Bitmap) resource;
                            int width = sourceBitmap.getWidth();
                            int height = sourceBitmap.getHeight();
                            float[] hsv = new float[3];
                            // Two int arrays of width*height each are allocated; a 1000x1000
                            // bitmap needs 1,000,000 ints apiece.
                            int[] pixels = new int[width * height];
                            int[] resultColors = new int[width * height];
                            // Pixels are read row by row with stride width, so pos walks them in
                            // the same order as the nested loops.
                            sourceBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                            int pos = 0;
                            for (int y = 0; y < height; y++) {
                                for (int x = 0; x < width; x++) {
                                    Color.colorToHSV(pixels[pos], hsv);
                                    // Hue wraps around the circle: hue 350 plus offset 20
                                    // gives 10.
                                    hsv[0] = hsv[0] + channel0Offset;
                                    hsv[0] = ((hsv[0] % 360) + 360) % 360;
                                    hsv[1] = hsv[1] + channel1Offset;
                                    // Saturation and value are clamped to 0..1; for example,
                                    // saturation 0.9 with offset 0.3 becomes 1.0.
                                    if (hsv[1] < 0) hsv[1] = 0; else if (hsv[1] > 1) hsv[1] = 1;
                                    hsv[2] = hsv[2] + channel2Offset;
                                    if (hsv[2] < 0) hsv[2] = 0; else if (hsv[2] > 1) hsv[2] = 1;
                                    resultColors[pos] = Color.HSVToColor(hsv);
                                    pos = pos + 1;
                                }
                            }
                            Bitmap resultBitmap = Bitmap.createBitmap(resultColors, width, height, Bitmap.Config.ARGB_8888);
                            imageView.setImageBitmap(resultBitmap);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });

        } catch (Throwable error) {
            // Only errors raised before the callback runs are logged here; the callback runs
            // later, outside this try.
            AppUtils.logError("Error in GlideUtils.applyHSVFilter", error);
        }
    }


    /**
     * Builds the model "dv:M", then W or H, then imageId, ";" and embeddingsId. Landscape with 42
     * and 7 gives "dv:MW42;7", and a null embeddingsId is written as "null".
     */
    public static RequestBuilder<Bitmap> buildImageRequest(Context context, boolean landscapeOrientation,
                                                         Long imageId, Long embeddingsId, Drawable placeholder) {
        RequestBuilder<Bitmap> reqs = Glide.with(context).asBitmap();

        // Without an image id, the placeholder drawable itself is loaded and is also used as the
        // placeholder.
        if (imageId == null) return (RequestBuilder) reqs.load(placeholder).placeholder(placeholder);
        return (RequestBuilder) reqs
                .load("dv:M" + (landscapeOrientation ? "W" : "H") + imageId + ";" + embeddingsId)
                .placeholder(placeholder);
    }

    public static RequestBuilder<Bitmap> buildBytesRequest(Context context, byte[] imageBuffer) {
        RequestBuilder<Bitmap> reqs = Glide.with(context).asBitmap();
        return reqs.load(imageBuffer);
    }

    public static RequestBuilder<Bitmap> buildSignedRequest(Context context, Long polygonId,
                                                         Drawable placeholder) {
        RequestBuilder reqs = Glide.with(context).asBitmap();
        // With a null id, the placeholder drawable is the loaded model, and no placeholder is set.
        if (polygonId == null) return reqs.load(placeholder);
        // The current time in milliseconds is appended, giving "dv:S*5;" plus the time for polygon
        // 5. DvUriModelLoader keys on the whole string, so each call misses earlier cache entries.
        return (RequestBuilder) reqs
                .load("dv:S*" + polygonId + ";" + Calendar.getInstance().getTimeInMillis())
                .placeholder(placeholder);
    }

    /**
     * Encodes the view's current bitmap as JPEG at quality 100; a drawable that is null or not a
     * BitmapDrawable makes it return null.
     */
    public static byte[] toJpegBytes(ImageView imageView) {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
            Bitmap image = drawable.getBitmap();
            image.compress(Bitmap.CompressFormat.JPEG, 100, os);
            return os.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap getRightHalf() {
        // Computed once from AppUtils.sourceBitmap and cached in AppUtils; a later change to
        // sourceBitmap is seen only after splitRightHalf is reset to null. A 1000-wide source
        // yields columns 500-999.
        if (AppUtils.splitRightHalf == null)
            AppUtils.splitRightHalf = Bitmap.createBitmap(AppUtils.sourceBitmap,
                                                  AppUtils.sourceBitmap.getWidth()/2, 0, AppUtils.sourceBitmap.getWidth()/2,
                                                  AppUtils.sourceBitmap.getHeight());
        return AppUtils.splitRightHalf;
    }

    public static Bitmap getLeftHalf() {
        // Cached like getRightHalf; a 1000-wide source yields columns 0-499.
        if (AppUtils.splitLeftHalf == null)
            AppUtils.splitLeftHalf = Bitmap.createBitmap(AppUtils.sourceBitmap, 0, 0,
                                                 AppUtils.sourceBitmap.getWidth()/2,
                                                 AppUtils.sourceBitmap.getHeight());
        return AppUtils.splitLeftHalf;
    }

    public static void rotateImage(Context context, CropImageView imageView, int rotation) {
        try {
            Matrix rotationMatrix = new Matrix();
            // The rotation is in degrees; the matrix is built once and captured by the callback
            // below.
            rotationMatrix.postRotate(rotation);

            Glide.with(context).asBitmap()
                    .load(imageView.getImageBitmap())
                    .into(new CustomTarget() {
                        @Override
                        public void onResourceReady(Object resource, Transition transition) {
                            Bitmap original = (Bitmap) resource;
                            // createBitmap applies the matrix with filtering, so a 90-degree turn
                            // of a 400x300 bitmap yields 300x400.
                            Bitmap rotatedImage = Bitmap.createBitmap(original,
                                                                      0, 0,
                                                                      original.getWidth(),
                                                                      original.getHeight(),
                                                                      rotationMatrix, true);
                            imageView.setImageBitmap(rotatedImage);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });

        } catch (Throwable error) {
            AppUtils.logError("Error in GlideUtils.rotateImage", error);
        }
    }

    public static void loadTimestampedImage(ImageView imageView, Context context, boolean isLandscape,
                                            Long imageId, Long embedId) {
        // An item without a picture (null imageId) gets the placeholder.
        Point screen = AppUtils.getDisplaySize(context);
        // No timestamp is added here: the call delegates to buildImageRequest, so repeated calls
        // for the same ids share one cache key, and the request is sized to the display.
        buildImageRequest(context, isLandscape, imageId, embedId, AppUtils.placeholderDrawable)
                .apply(new RequestOptions().override(screen.x, screen.y))
                .into(imageView);
    }
}
