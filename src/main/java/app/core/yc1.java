package app.core;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.nio.ByteBuffer;

import app.geometry2.DvUriModelLoader;

/**
 * Glide factory that RoomGlideModule prepends for String to ByteBuffer loads: it builds the
 * DvUriModelLoader, which serves the "dv:" models of the pictures kept in the database.
 */
public final class yc1 implements ModelLoaderFactory<String, ByteBuffer> {

    /** The factory kind RoomGlideModule asks for (1: the dv: picture loader). */
    public final int kind;

    public yc1(int kind) {
        this.kind = kind;
    }

    @Override
    public ModelLoader<String, ByteBuffer> build(MultiModelLoaderFactory multiFactory) {
        return new DvUriModelLoader();
    }

    @Override
    public void teardown() {
        // The loader holds no resources.
    }
}
