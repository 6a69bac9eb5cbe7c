/*
 * Glide model loader for strings starting with "dv:". Each one is keyed by the URI string itself,
 * so equal strings share cache entries, and its bytes are fetched by a LocalByteBufferFetcher.
 */
package app.geometry2;

import com.bumptech.glide.load.model.ModelLoader;

public final class DvUriModelLoader implements ModelLoader {

    @Override
    public ModelLoader.LoadData buildLoadData(Object model, int width, int height, com.bumptech.glide.load.Options options) {
        String uri = (String) model;
        return new ModelLoader.LoadData<>(new com.bumptech.glide.signature.ObjectKey(uri),
                new LocalByteBufferFetcher(uri));
    }

    // Handles string models with the "dv:" scheme.
    @Override
    public boolean handles(Object model) {
        return ((String) model).startsWith("dv:");
    }
}
