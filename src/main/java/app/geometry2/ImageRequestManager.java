package app.geometry2;

import a3.m_2;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ImageRequestManager extends h2.h_2 {

    public ImageRequestManager(h2.c_2 glide, a3.h_2 lifecycle,
                        m_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public void o(d3.f_2 options) {
        // Options that are not already FrontImageOptions are copied into a new FrontImageOptions
        // before being passed on.
        if (!(options instanceof FrontImageOptions)) {
            FrontImageOptions front = new FrontImageOptions();
            options = front.applyOptions(options);
        }
        super.o(options);
    }

    @Override
    public h2.g_2 d() {
        return (ImageRequestBuilder) super.d();
    }

    @Override
    public h2.g_2 b(Class resourceClass) {
        // Every builder from this manager is an ImageRequestBuilder, so the cast in g succeeds.
        return new ImageRequestBuilder<>(k, this, resourceClass, l);
    }

    @Override
    public h2.g_2 g() {
        return (ImageRequestBuilder) b(Drawable.class);
    }
}
