/*
 * Runs a splash screen while the native "dillo" library loads on a background thread, then enables
 * the Run button, which swaps in the OpenGL layout. The RenderSurface in that layout drives the
 * native code each frame: it calls initState once, then render, which gets the latest orientation
 * readings forwarded here. Key events go to native code once rendering has started. The native
 * side calls back into requestEnd, swapBuffers and showRendererError.
 */
package com.qualcomm.qx.dillo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.widget.Button;

import java.io.File;

public class Dillo extends Activity
    implements SensorEventListener
{
    private static final String LOG_TAG = "Dillo";

    // Sensor support
    private SensorManager mSensorMgr = null;      // sensor manager
    /**
     * Set only in launchNative and never cleared, so it marks the point after which key events are
     * consumed by native code instead of the framework.
     */
    private boolean mStarted;
    
    // Main OpenGL view
    private RenderSurface mSurface;

    // Handle to the native library loader thread
    private Thread mLoaderThread;

    
    /** @see android.app.Activity#onCreate */
    @Override
    public void onCreate(Bundle icicle)
    {
        Log.v(LOG_TAG, "Created"); //$NON-NLS-1$
        super.onCreate(icicle);
        setContentView(R.layout.splash);

        mSensorMgr = (SensorManager)getSystemService(Context.SENSOR_SERVICE);

        // Kick off the loader thread
        mLoaderThread = new Thread() {
            public void run() { loadNative(); }
        };
        mLoaderThread.start();

        Button btnAbout = (Button)findViewById(R.id.btnAbout);
        btnAbout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DilloAboutDialog d = new DilloAboutDialog(Dillo.this);
                d.show();
            }
        });

        // loadNative enables this button once the library is loaded, so the GL layout's native
        // calls cannot run before the library exists.
        Button btnRun = (Button)findViewById(R.id.btnRun);
        btnRun.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                launchNative();
            }
        });
    }

    /* Sensor callback */
    public void onSensorChanged(SensorEvent e) {
        if (mSurface != null) {
            // Only runs after launchNative has created the surface. Z is negated here, and the
            // values are read by RenderSurface and passed to native render on the next frame.
            mSurface.SetSensor(e.values[SensorManager.DATA_X],
                               e.values[SensorManager.DATA_Y], 
                               -e.values[SensorManager.DATA_Z] );
        }
    }

    /* Another sensor callback we don't care about */
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
    
    /**
     * Prepare the RenderSurface to launch
     */
    protected void launchNative() {
        // Inflating this layout creates the RenderSurface, whose GL thread then calls initState on
        // its first frame, so this must follow library loading.
        setContentView(R.layout.main);
        mSurface = (RenderSurface)findViewById(R.id.surf);
        mSurface.setParent(this);

        // Keep the screen bright
        mSurface.setKeepScreenOn(true);
        mStarted = true;
    }

    /**
     * Initialize native code, with an echo to the UI thread.
     */
    protected void loadNative() {

        // loadNative runs on the loader thread, so every view change is posted back to the UI
        // thread.
        runOnUiThread(new Runnable() {
            public void run() {
                // Tell the user what's going on
                Button btn = (Button)findViewById(R.id.btnRun);
                btn.setText(R.string.label_load);
            }
        });
        
        // Blocks until the library is loaded; the native methods below can be called only after
        // this returns.
        System.loadLibrary("dillo");

        runOnUiThread(new Runnable() {
            public void run() {
                // Enable the "run" button
                Button btn = (Button)findViewById(R.id.btnRun);
                btn.setText(R.string.label_run);
                btn.setEnabled(true);
            }
        });
    }


    //
    // Native interop and callbacks
    //
    
    /** 
     * Called from native code.
     */
    void requestEnd() {
        Log.d(LOG_TAG, "requestEnd"); //$NON-NLS-1$
        finish();
    }

    /**
     * Pauses rendering, stops sensor updates and closes the activity.
     */
    @Override protected void onPause() {
        super.onPause();
        if (mSurface != null) {
            mSurface.onPause();
        }
    	// Pairs with the registerListener call in onResume so sensor events stop while paused.
    	mSensorMgr.unregisterListener(this);
    	if (mLoaderThread != null) {
    		// Attempt to interrupt the loader thread
    		mLoaderThread.interrupt();
    	}
    	// The activity finishes on every pause, so coming back starts again from the splash screen
    	// and a fresh library load.
    	finish();
    }


    @Override protected void onResume() {
        super.onResume();
        if(mSurface != null) {
            mSurface.onResume();
        }
		// Orientation readings at game rate feed onSensorChanged for as long as the activity is
		// resumed.
		mSensorMgr.registerListener(this, 
		        mSensorMgr.getDefaultSensor(Sensor.TYPE_ORIENTATION),
		        SensorManager.SENSOR_DELAY_GAME);
    }
    
    @Override public boolean onKeyDown(int keyCode, KeyEvent e) {
        boolean rv = false;
        // Once started, every key, including Back, is passed to native code and reported as
        // handled. Leaving the activity then depends on native code calling requestEnd, or on a
        // pause.
        if (mStarted == true) {
            setKeyDown(keyCode);
            rv = true;
        } else {
            rv = super.onKeyDown(keyCode, e);
        }
        return rv;
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent e) {
        boolean rv = false;
        if(mStarted == true) {
            setKeyUp(keyCode);
            rv = true;
        } else {
            rv = super.onKeyUp(keyCode, e);
        }
        return rv;
    }

    void swapBuffers() {
        // Uses the EGL display and draw surface that RenderSurface captured in its surface
        // callbacks; mSurface is null until launchNative runs.
        mSurface.swapBuffers();
    }
    
    void showRendererError() {

        // Dialogs must be created on the UI thread, so the work is posted there in case the caller
        // is on another thread such as the GL thread.
        runOnUiThread(new Runnable() {
            public void run() {
                DilloRendererErrorDialog d = new DilloRendererErrorDialog(Dillo.this);
                d.show();
            }
        });
    }

    /**
     * For example, if a directory named .dillo exists on external storage it becomes the data
     * path. If .dillo is missing or is a plain file, the app's private files directory is used
     * instead.
     */
    boolean initState(int width, int height, Surface s) {
        // Place the game data folder in .dillo/ on the sdcard,
        // or if not available just use the app's filesdir
        String path;
        File sdcard = new File(Environment.getExternalStorageDirectory(), 
                ".dillo"); //$NON-NLS-1$

        if (sdcard.exists() && sdcard.isDirectory()) {
            path = sdcard.getAbsolutePath();
        } else {
            path = this.getFilesDir().getAbsolutePath();
        }

        // Delegates to the native overload, adding the AssetManager so native code can read
        // packaged assets.
        return initState(width, height, s, getAssets(), path);
    }

    //
    // Native entry points
    //
    native boolean initState(int w, int h, Surface s, AssetManager mgr, String path);
    native void freeState();
    /**
     * RenderSurface calls this in a loop with offset 0, waiting 10 ms after each false return
     * until it returns true.
     */
    native boolean render(long offset, float ax, float ay, float az);
    native void setSize(int w, int h);
    native boolean setKeyDown(int key);
    native boolean setKeyUp(int key);
    native boolean onClick(float x, float y);


    /**
     * About dialog
     */
    class DilloAboutDialog extends Dialog {

        /**
         * Inflates the about layout; its OK button only dismisses the dialog.
         */
        public DilloAboutDialog(Context context) {
            super(context);
            setContentView(R.layout.about);
            setTitle(R.string.app_name);

            Button btnOk = (Button)findViewById(R.id.btnAboutOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
    
    /**
     * Renderer help dialog
     */
    class DilloRendererErrorDialog extends Dialog {
        /**
         * Shown through showRendererError; its OK button only dismisses the dialog and does not
         * end the activity.
         */
        public DilloRendererErrorDialog(Context context) {
            super(context);
            setContentView(R.layout.renderererror);
            setTitle(R.string.title_renderer);

            Button btnOk = (Button)findViewById(R.id.btnRendererOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
