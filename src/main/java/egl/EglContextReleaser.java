/*
 * Tears down the EGL display and context, either when release is called directly or from finalize.
 */
package egl;

import android.opengl.EGL14;
import android.opengl.EGLContext;

import gl.EglConstants;
import gl.EglContextHolder;

public final class EglContextReleaser extends EglContextBase {
    public void release() {
        if (display != EglConstants.NO_DISPLAY) {
            // Order matters here: the context is unbound from the thread before it is destroyed,
            // and the display is terminated last.
            EGL14.eglMakeCurrent(display.eglDisplay, EglConstants.NO_SURFACE.eglSurface, EglConstants.NO_SURFACE.eglSurface, EglConstants.NO_CONTEXT.eglContext);
            EGL14.eglDestroyContext(display.eglDisplay, context.eglContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display.eglDisplay);
        }

        // Resetting to the empty values makes later calls, including the finalizer after an
        // explicit release, skip the EGL teardown.
        display = EglConstants.NO_DISPLAY;
        context = EglConstants.NO_CONTEXT;
        surface = null;
    }

    @Override
    public final void finalize() {
        this.release();
    }

    public EglContextReleaser(EGLContext _context, int _api) {
        super(new EglContextHolder(_context), _api);
    }
}
