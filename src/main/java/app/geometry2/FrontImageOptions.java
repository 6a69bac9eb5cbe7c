/*
 * Glide RequestOptions subclass whose overrides only delegate to the superclass and cast the
 * result back, so chained option calls keep the FrontImageOptions type. The casts hold because
 * Glide's option methods return either this instance or a clone, and clone keeps the runtime
 * class. ImageRequestManager uses applyOptions to copy any other options onto a fresh instance.
 */
package app.geometry2;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class FrontImageOptions extends RequestOptions {

    /**
     * After locking, any further change throws an IllegalStateException, so clone the options
     * first if they must change.
     */
    @Override
    public FrontImageOptions lock() {
        return (FrontImageOptions) super.lock();
    }

    @Override
    public FrontImageOptions priority(Priority priority){
        return (FrontImageOptions) super.priority(priority);
    }

    @Override
    public FrontImageOptions override(int width, int height) {
        return (FrontImageOptions) super.override(width, height);
    }

    @Override
    public FrontImageOptions placeholder(Drawable drawable) {
        return (FrontImageOptions) super.placeholder(drawable);
    }

    @Override
    public FrontImageOptions diskCacheStrategy(DiskCacheStrategy key) {
        return (FrontImageOptions) super.diskCacheStrategy(key);
    }

    /**
     * Locks the options and makes every later change act on a fresh clone, leaving this instance
     * unchanged.
     */
    @Override
    public FrontImageOptions autoClone() {
        return (FrontImageOptions) super.autoClone();
    }

    @Override
    public FrontImageOptions clone() {
        return (FrontImageOptions) super.clone();
    }

    /**
     * Same as apply but typed for a wildcard BaseRequestOptions. Values set in the argument
     * override matching ones here; for example, an override size in the argument replaces this
     * one's.
     */
    public FrontImageOptions applyOptions(BaseRequestOptions<?> options) {
        return (FrontImageOptions) super.apply(options);
    }

    @Override
    public FrontImageOptions apply(BaseRequestOptions options) {
        return (FrontImageOptions) super.apply(options);
    }

    @Override
    public FrontImageOptions decode(Class type) {
        return (FrontImageOptions) super.decode(type);
    }

    @Override
    public FrontImageOptions downsample(DownsampleStrategy transformation) {
        return (FrontImageOptions) super.downsample(transformation);
    }

    @Override
    public FrontImageOptions optionalCenterCrop() {
        return (FrontImageOptions) super.optionalCenterCrop();
    }

    @Override
    public FrontImageOptions optionalCenterInside() {
        return (FrontImageOptions) super.optionalCenterInside();
    }

    @Override
    public FrontImageOptions optionalFitCenter() {
        return (FrontImageOptions) super.optionalFitCenter();
    }

    /**
     * Stores a typed option value; Glide includes options in the cache key, so different values
     * load separately.
     */
    @Override
    public FrontImageOptions set(Option key, Object value) {
        return (FrontImageOptions) super.set(key, value);
    }

    @Override
    public FrontImageOptions signature(Key format) {
        return (FrontImageOptions) super.signature(format);
    }

    @Override
    public FrontImageOptions skipMemoryCache(boolean flag) {
        return (FrontImageOptions) super.skipMemoryCache(flag);
    }

    @Override
    public FrontImageOptions transform(Transformation callback) {
        return (FrontImageOptions) super.transform(callback);
    }

    /**
     * Applies all given transformations in array order as one combined transformation.
     */
    @Override
    public FrontImageOptions transform(Transformation[] callbacks) {
        return (FrontImageOptions) super.transform(callbacks);
    }

    @Override
    public FrontImageOptions useAnimationPool(boolean flag) {
        return (FrontImageOptions) super.useAnimationPool(flag);
    }
}
