/*
 * Stand-in for the device's EGL, on the test class path only: Robolectric has none, so the real
 * EGLContext.getEGL() throws. Its EGL10 gives RenderSurface a current display and surface and
 * swaps buffers; every other method does nothing.
 */
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGL10 EGL = new EGL10() {
        public EGLDisplay eglGetCurrentDisplay() { return new EGLDisplay() {}; }
        public EGLSurface eglGetCurrentSurface(int readdraw) { return new EGLSurface() {}; }
        // Both arguments are ignored and true is always returned, whereas the platform EGL returns
        // false for an invalid display or surface.
        public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) { return true; }

        public boolean eglChooseConfig(EGLDisplay d, int[] a, EGLConfig[] c, int n, int[] num) { return false; }
        public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object pixmap) { return false; }
        public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext share, int[] a) { return null; }
        public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return null; }
        public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return null; }
        public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { return null; }
        public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return false; }
        public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return false; }
        public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int a, int[] v) { return false; }
        public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int n, int[] num) { return false; }
        // Gives null, whereas the platform EGL gives EGL10.EGL_NO_CONTEXT when no context is
        // current.
        public EGLContext eglGetCurrentContext() { return null; }
        public EGLDisplay eglGetDisplay(Object native_display) { return null; }
        // Gives 0, not EGL10.EGL_SUCCESS, the value the platform EGL reports when there is no
        // error.
        public int eglGetError() { return 0; }
        public boolean eglInitialize(EGLDisplay d, int[] version) { return false; }
        public boolean eglMakeCurrent(EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext c) { return false; }
        public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return false; }
        public String eglQueryString(EGLDisplay d, int name) { return null; }
        public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
        public boolean eglReleaseThread() { return false; }
        public boolean eglTerminate(EGLDisplay d) { return false; }
        public boolean eglWaitGL() { return false; }
        public boolean eglWaitNative(int engine, Object bindTarget) { return false; }
    };

    public static EGL getEGL() { return EGL; }

    public abstract GL getGL();
}
