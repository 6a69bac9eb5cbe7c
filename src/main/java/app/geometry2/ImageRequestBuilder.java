package app.geometry2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Request builder whose overrides cast the superclass result back to this class, relying on the
 * superclass returning this instance.
 */
public class ImageRequestBuilder<TranscodeType> extends h2.g_2 {

    public ImageRequestBuilder(
            h2.c_2 glide,
            h2.h_2 requestManager,
            Class transcodeClass,
            Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> c_5() {
        return (ImageRequestBuilder) super.c_5();
    }

    @Override
    public h2.g_2 A_2(d3.a_2 options) {
        return (ImageRequestBuilder) super.A_2(options);
    }

    @Override
    public d3.a_2 a(d3.a_2 options) {
        // a routes to the superclass A_2, not to the superclass a.
        return (ImageRequestBuilder) super.A_2(options);
    }

    @Override
    public Object clone() {
        // clone returns whatever c_5 produces.
        return this.c_5();
    }

    @Override
    public h2.g_2 K(byte[] model) {
        return (ImageRequestBuilder) super.K(model);
    }

    @Override
    public h2.g_2 G(Bitmap model) {
        return (ImageRequestBuilder) super.G(model);
    }

    @Override
    public h2.g_2 H(Drawable model) {
        return (ImageRequestBuilder) super.H(model);
    }

    @Override
    public h2.g_2 J(String model) {
        // Sets P and R directly without calling the superclass; the String and Object variants
        // behave the same.
        P = model;
        R = true;
        return this;
    }

    @Override
    public h2.g_2 I(Object model) {
        P = model;
        R = true;
        return this;
    }

    @Override
    public d3.a_2 p(com.bumptech.glide.a_2 priority) {
        return (ImageRequestBuilder) super.p(priority);
    }

    @Override
    public d3.a_2 o(Drawable drawable) {
        return (ImageRequestBuilder) super.o(drawable);
    }

    @Override
    public d3.a_2 e(n2.k_2 key) {
        return (ImageRequestBuilder) super.e(key);
    }

  
    @Override
    public d3.a_2 r(k2.e_2 key, Object value) {
        return (ImageRequestBuilder) super.r(key, value);
    }  

    @Override
    public d3.a_2 t(boolean flag) {
        return (ImageRequestBuilder) super.t(flag);
    }

    @Override
    public d3.a_2 d(Class type) {
        return (ImageRequestBuilder) super.d(type);
    }

    @Override
    public d3.a_2 f(u2.k_2 transformation) {
        return (ImageRequestBuilder) super.f(transformation);
    }

 
  
    @Override
    public d3.a_2 s(k2.c_2 format) {
        return (ImageRequestBuilder) super.s(format);
    }

    @Override
    public d3.a_2 j() {
        return (ImageRequestBuilder) super.j();
    }

    @Override
    public d3.a_2 k() {
        return (ImageRequestBuilder) super.k();
    }

    @Override
    public d3.a_2 l() {
        return (ImageRequestBuilder) super.l();
    }

    @Override
    public d3.a_2 n(int width, int height) {
        return (ImageRequestBuilder) super.n(width, height);
    }
  
    @Override
    public d3.a_2 v(k2.i_2 callback) {
        // Calls w with true rather than the superclass v.
        return (ImageRequestBuilder) w(callback, true);
    }

    @Override
    public d3.a_2 y(boolean flag) {
        return (ImageRequestBuilder) super.y(flag);
    }

    @Override
    public h2.g_2 z(d3.e_2 listener) {
        // A null listener is ignored; the list is created on the first add and keeps duplicates in
        // insertion order.
        if (listener != null) {
            if (Q == null) {
                Q = new ArrayList<>();
            }
            Q.add(listener);
        }
        return this;
    }


}
