package app.geometry2;

import android.graphics.drawable.Drawable;

/**
 * Each override casts the superclass result to this class, relying on the superclass returning
 * this instance; the cast fails otherwise.
 */
public final class FrontImageOptions extends d3.f_2 {

    @Override
    public d3.a_2 i() {
        // Sets D directly and returns this without calling the superclass.
        D = true;
        return this;
    }

    @Override
    public d3.a_2 p(com.bumptech.glide.a_2 priority){
        return (FrontImageOptions) super.p(priority);
    }

    @Override
    public d3.a_2 n(int width, int height) {
        return (FrontImageOptions) super.n(width, height);
    }

    @Override
    public d3.a_2 o(Drawable drawable) {
        return (FrontImageOptions) super.o(drawable);
    }

    @Override
    public d3.a_2 e(n2.k_2 key) {
        return (FrontImageOptions) super.e(key);
    }

    @Override
    public d3.a_2 b() {
        return (FrontImageOptions) super.b();
    }

    @Override
    public d3.a_2 c_5() {
        return (FrontImageOptions) super.c_5();
    }

    /**
     * Copies the given options onto this instance, which turns plain options into this type.
     */
    public FrontImageOptions applyOptions(d3.a_2<?> options) {
        return (FrontImageOptions) super.a(options);
    }

    @Override
    public d3.a_2 a(d3.a_2 options) {
        return (FrontImageOptions) super.a(options);
    }

    @Override
    public d3.a_2 d(Class type) {
        return (FrontImageOptions) super.d(type);
    }

    @Override
    public d3.a_2 f(u2.k_2 transformation) {
        return (FrontImageOptions) super.f(transformation);
    }

    @Override
    public d3.a_2 j() {
        return (FrontImageOptions) super.j();
    }

    @Override
    public d3.a_2 k() {
        return (FrontImageOptions) super.k();
    }

    @Override
    public d3.a_2 l() {
        return (FrontImageOptions) super.l();
    }

    @Override
    public d3.a_2 r(k2.e_2 key, Object value) {
        return (FrontImageOptions) super.r(key, value);
    }

    @Override
    public d3.a_2 s(k2.c_2 format) {
        return (FrontImageOptions) super.s(format);
    }

    @Override
    public d3.a_2 t(boolean flag) {
        return (FrontImageOptions) super.t(flag);
    }

    @Override
    public d3.a_2 v(k2.i_2 callback) {
        // Calls w with true rather than the superclass v.
        return (FrontImageOptions) w(callback, true);
    }

    @Override
    public d3.a_2 x(k2.i_2[] callbacks) {
        return (FrontImageOptions) super.x(callbacks);
    }

    @Override
    public d3.a_2 y(boolean flag) {
        return (FrontImageOptions) super.y(flag);
    }

    @Override
    public Object clone() {
        // clone returns whatever c_5 produces.
        return this.c_5();
    }
}
