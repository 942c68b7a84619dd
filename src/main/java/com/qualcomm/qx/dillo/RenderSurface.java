package com.qualcomm.qx.dillo;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Subclassed GLSurfaceView that is dedicated to calling into its
 * parent's native rendering routine.
 */
public class RenderSurface extends GLSurfaceView
    implements GLSurfaceView.Renderer
{
    // Keep a handle to the Activity
    Dillo mParent;
    
    // Internal state
    private boolean mInitialized = false;       


    // Orientation sensor data captured from outside
    float mSensorX = 0, mSensorY = 0, mSensorZ = 0;
    
    // render timings
    int frames = 0;
    long lastReport = System.currentTimeMillis();
    
    private EGL10 mEgl;
    private EGLDisplay mDisplay;
    private EGLSurface mSurface;
    
    public RenderSurface(Context context) {
        super(context);
        register();
    }
    
    public RenderSurface(Context context, AttributeSet attr) {
        super(context, attr);
        register();
    }
    
    public void SetSensor(float x, float y, float z) {
        mSensorX = x;
        mSensorY = y;
        mSensorZ = z;
    }
    
    private void register() {
        // Set up renderer
        setRenderer(this);
    }
 
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean rv;
        // Only ACTION_DOWN is forwarded. If native code or this method returns false for it, the
        // rest of that gesture is not delivered here.
        if (e.getAction() == MotionEvent.ACTION_DOWN)
                rv = mParent.onClick(e.getX(), e.getY());
        else
            rv = false;
        return rv;
    }

    /**
     * Attach ourselves to the activity right after it's created
     * @param activity
     */
    void setParent(Dillo activity) {
        mParent = activity;
    }
    
    /**************************************************************************
     * GLSurfaceView.Renderer overrides, see GLSurfaceView.Renderer doc.
     */

    void swapBuffers() {
        mEgl.eglSwapBuffers(mDisplay, mSurface);
    }
    
    public void onDrawFrame(GL10 gl) {
        // Time offset passed to the native renderer
        long dt = 0;

        // Initial clear
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        // Let parent class perform one-time initialization
        if (mInitialized == false) {
            // Runs on the GL thread at the first frame, once the surface and its size exist. The
            // flag is set whatever initState returns, so it runs only once.
            mParent.initState(getWidth(), getHeight(), getHolder().getSurface());
            mInitialized = true;
        }

        // Render a single frame, retrying until the native side succeeds
        while(mParent.render(dt, mSensorX, mSensorY, mSensorZ) == false) {
            try {
                synchronized(this) {
                    this.wait(10);
                }
            } catch (InterruptedException e) {}
        }
    }


    public void onSurfaceChanged(GL10 gl, int w, int h) {
        // Propagate screen changes down into the GL environment
        if (mInitialized) {
            // Skipped before the first frame, because initState then reads the size itself.
            mParent.setSize(w, h);
        }

        // The draw surface can change along with the size, so the handle used by swapBuffers is
        // fetched again here. mEgl is set earlier by onSurfaceCreated.
        mSurface = mEgl.eglGetCurrentSurface(EGL10.EGL_DRAW);
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // EGL get
        EGL10 egl = (EGL10) EGLContext.getEGL();
        mEgl = egl;
        mDisplay = egl.eglGetCurrentDisplay();
        mSurface = egl.eglGetCurrentSurface(EGL10.EGL_DRAW);
    }  
}
