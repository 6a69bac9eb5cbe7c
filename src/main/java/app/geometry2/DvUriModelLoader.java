package app.geometry2;

import r2.m_2;

public final class DvUriModelLoader implements m_2 {

    @Override
    public m_2.a_2 a(Object model, int width, int height, k2.f_2 options) {
        String uri = (String) model;
        return new m_2.a_2<>(new g3.b_2(uri),
                new LocalByteBufferFetcher(uri));
    }

    // Handles string models with the "dv:" scheme.
    @Override
    public boolean b(Object model) {
        // A model that is not a String throws ClassCastException instead of returning false.
        return ((String) model).startsWith("dv:");
    }
}
