/*
 * Glide RequestManager that forces its builders to be ImageRequestBuilder and its default options
 * to be FrontImageOptions, so the typed overrides of both classes stay in effect.
 */
package app.geometry2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ImageRequestManager extends RequestManager {

    public ImageRequestManager(Glide glide, Lifecycle lifecycle,
                        RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void setRequestOptions(RequestOptions options) {
        // Other option types are copied onto a new FrontImageOptions, whose apply keeps every
        // value set in the original.
        if (!(options instanceof FrontImageOptions)) {
            FrontImageOptions front = new FrontImageOptions();
            options = front.applyOptions(options);
        }
        super.setRequestOptions(options);
    }

    @Override
    public RequestBuilder asBitmap() {
        // Glide's asBitmap builds through as(), which is overridden below, so this cast holds.
        return (ImageRequestBuilder) super.asBitmap();
    }

    @Override
    public RequestBuilder as(Class resourceClass) {
        // Every builder from this manager is an ImageRequestBuilder, so the cast in asDrawable succeeds.
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public RequestBuilder asDrawable() {
        return (ImageRequestBuilder) as(Drawable.class);
    }
}
