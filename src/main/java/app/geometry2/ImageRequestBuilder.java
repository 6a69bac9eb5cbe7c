/*
 * Glide RequestBuilder subclass whose overrides call the superclass and cast the result back, so
 * chains started from ImageRequestManager keep returning ImageRequestBuilder. The casts hold
 * because each superclass method returns this builder or a clone of it, and clone keeps the
 * runtime class. TranscodeType appears only on return types; the raw superclass does not check it.
 */
package app.geometry2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.util.ArrayList;

public class ImageRequestBuilder<TranscodeType> extends RequestBuilder {

    /**
     * transcodeClass names the resource type the request produces, such as Drawable when called
     * from ImageRequestManager.asDrawable.
     */
    public ImageRequestBuilder(
            Glide glide,
            RequestManager requestManager,
            Class transcodeClass,
            Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Copies the builder, including its options, model and listeners, so the copy can be changed
     * without touching this one.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        return (ImageRequestBuilder) super.clone();
    }

    /**
     * Merges the given options into this builder's options; values set in the argument take
     * precedence.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> apply(BaseRequestOptions options) {
        return (ImageRequestBuilder) super.apply(options);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(byte[] model) {
        return (ImageRequestBuilder) super.load(model);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Bitmap model) {
        return (ImageRequestBuilder) super.load(model);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Drawable model) {
        return (ImageRequestBuilder) super.load(model);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(String model) {
        return (ImageRequestBuilder) super.load(model);
    }

    /**
     * Untyped entry point; the model's runtime class decides which registered model loaders are
     * tried.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> load(Object model) {
        return (ImageRequestBuilder) super.load(model);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> priority(Priority priority) {
        return (ImageRequestBuilder) super.priority(priority);
    }

    /**
     * The drawable is shown in the target while the load is in progress.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        return (ImageRequestBuilder) super.placeholder(drawable);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy key) {
        return (ImageRequestBuilder) super.diskCacheStrategy(key);
    }

  
    @Override
    public ImageRequestBuilder<TranscodeType> set(Option key, Object value) {
        return (ImageRequestBuilder) super.set(key, value);
    }  

    /**
     * With true, the memory cache is neither read nor written for this request; the disk cache
     * still applies.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean flag) {
        return (ImageRequestBuilder) super.skipMemoryCache(flag);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> decode(Class type) {
        return (ImageRequestBuilder) super.decode(type);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> downsample(DownsampleStrategy transformation) {
        return (ImageRequestBuilder) super.downsample(transformation);
    }

 
  
    /**
     * The key is mixed into the cache key, so a new signature forces a fresh load instead of a
     * cached result.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> signature(Key format) {
        return (ImageRequestBuilder) super.signature(format);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (ImageRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> optionalCenterInside() {
        return (ImageRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> optionalFitCenter() {
        return (ImageRequestBuilder) super.optionalFitCenter();
    }

    /**
     * Fixes the decode size in pixels instead of measuring the target view.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> override(int width, int height) {
        return (ImageRequestBuilder) super.override(width, height);
    }
  
    @Override
    public ImageRequestBuilder<TranscodeType> transform(Transformation callback) {
        return (ImageRequestBuilder) super.transform(callback);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> useAnimationPool(boolean flag) {
        return (ImageRequestBuilder) super.useAnimationPool(flag);
    }

    /**
     * Appends a listener rather than replacing earlier ones; each listener is told whether the
     * load succeeded or failed.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> addListener(RequestListener listener) {
        return (ImageRequestBuilder) super.addListener(listener);
    }


}
