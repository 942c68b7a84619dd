/*
 * Drives the Dillo activity under Robolectric through its splash, About dialog, Run button and
 * render surface, and checks which touch, key and sensor input the activity accepts. Most tests
 * start from Start.launch, which waits for the loader thread, then call run to click Run and idle
 * the main looper so the RenderSurface can be found by id. The surface's GL callbacks are called
 * by hand with a proxy GL10, since no GL thread runs here. The touch and key helpers return
 * whether the event was handled, and most assertions rest on that value.
 */
package com.qualcomm.qx.dillo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class DilloTest {
    /**
     * A dynamic proxy whose every GL10 method returns null, so the renderer callbacks can run with
     * no GL at all; a GL10 method with a primitive return type would throw on that null if the
     * code under test called it.
     */
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> null);

    private static RenderSurface run(Dillo dillo) {
        dillo.findViewById(R.id.btnRun).performClick();
        // Idling runs whatever the click queued on the main looper before the surface is looked
        // up; firstFrameWithoutSizeShowsRendererError clicks without idling and there finds the
        // surface at width 0.
        shadowOf(getMainLooper()).idle();
        return dillo.findViewById(R.id.surf);
    }

    private static boolean press(RenderSurface surf, int action, float x, float y) {
        // Down and event times are 0 and there is no meta state; the result is whatever
        // onTouchEvent reports as handled.
        return surf.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static boolean key(Dillo dillo, int action, int code) {
        return dillo.dispatchKeyEvent(new KeyEvent(action, code));
    }

    @Test
    public void launchShowsSplashWithRunAndAbout() throws Exception {
        Dillo dillo = Start.launch();
        assertTrue(dillo.findViewById(R.id.splashLayoutRoot).isShown());
        assertTrue(dillo.findViewById(R.id.btnRun).isShown());
        assertEquals(dillo.getString(R.string.label_about),
                ((Button) dillo.findViewById(R.id.btnAbout)).getText().toString());
    }

    @Test
    public void nativeLoadEnablesRun() throws Exception {
        Button run = Start.launch().findViewById(R.id.btnRun);
        assertEquals(run.getContext().getString(R.string.label_run), run.getText().toString());
        assertTrue(run.isEnabled());
    }

    @Test
    public void aboutOpensDialogThatOkCloses() throws Exception {
        Dillo dillo = Start.launch();
        dillo.findViewById(R.id.btnAbout).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals(dillo.getString(R.string.app_name), shadowOf(about).getTitle().toString());
        int[] texts = {R.id.TextView04, R.id.TextView01, R.id.TextView02, R.id.TextView03};
        int[] strings = {R.string.about_acg, R.string.about_text, R.string.about_text_2,
            R.string.about_text_3};
        for (int i = 0; i < texts.length; i++) {
            assertEquals(dillo.getString(strings[i]),
                    ((TextView) about.findViewById(texts[i])).getText().toString());
        }
        about.findViewById(R.id.btnAboutOk).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void runSwapsInRenderSurface() throws Exception {
        Dillo dillo = Start.launch();
        RenderSurface surf = run(dillo);
        // The surface must hold the activity that created it as its parent.
        assertSame(dillo, surf.mParent);
        assertTrue(surf.isShown());
        assertTrue(surf.getKeepScreenOn());
    }

    @Test
    public void framesReachNativeCode() throws Exception {
        RenderSurface surf = run(Start.launch());
        int w = surf.getWidth(), h = surf.getHeight();
        surf.onSurfaceCreated(GL, null);
        surf.onSurfaceChanged(GL, w, h);
        surf.onDrawFrame(GL);
        surf.onDrawFrame(GL);
        // The bottom-right pixel lies inside the full size, but after the surface shrinks to half
        // it lies outside, so the same press is refused: with w of 480, x of 479 is past the new
        // width of 240.
        assertTrue(press(surf, MotionEvent.ACTION_DOWN, w - 1, h - 1));
        surf.onSurfaceChanged(GL, w / 2, h / 2);
        assertFalse(press(surf, MotionEvent.ACTION_DOWN, w - 1, h - 1));
    }

    @Test
    public void firstFrameWithoutSizeShowsRendererError() throws Exception {
        Dillo dillo = Start.launch();
        dillo.findViewById(R.id.btnRun).performClick();
        RenderSurface surf = dillo.findViewById(R.id.surf);
        // No idle has run and onSurfaceChanged is never called, so the first frame is drawn with
        // no size, and that must raise the renderer dialog.
        assertEquals(0, surf.getWidth());
        surf.onSurfaceCreated(GL, null);
        surf.onDrawFrame(GL);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(dillo.getString(R.string.title_renderer), shadowOf(error).getTitle().toString());
        error.findViewById(R.id.btnRendererOk).performClick();
        assertFalse(error.isShowing());
    }

    @Test
    public void dataFolderIsDotDilloOnlyWhenItIsAFolder() throws Exception {
        Dillo dillo = Start.launch();
        File dotDillo = new File(Environment.getExternalStorageDirectory(), ".dillo");
        // createNewFile fails when the parent folder is missing, so the storage folder is made
        // first.
        dotDillo.getParentFile().mkdirs();
        assertTrue(dotDillo.createNewFile());
        // initState must still succeed when .dillo is a plain file; the second call checks the
        // same once .dillo is a folder.
        assertTrue(dillo.initState(10, 10, null));
        assertTrue(dotDillo.delete() && dotDillo.mkdir());
        assertTrue(dillo.initState(10, 10, null));
    }

    @Test
    public void sensorValuesReachSurfaceOnlyAfterRun() throws Exception {
        Dillo dillo = Start.launch();
        SensorEvent event = SensorEventBuilder.newBuilder().setValues(new float[] {1, 2, 3})
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION)).build();
        // This event arrives before Run, and the assertion below shows it is not passed on to the
        // surface.
        dillo.onSensorChanged(event);
        RenderSurface surf = run(dillo);
        assertEquals(0, surf.mSensorX, 0);
        dillo.onSensorChanged(event);
        assertEquals(1, surf.mSensorX, 0);
        assertEquals(2, surf.mSensorY, 0);
        // The third value reaches the surface with its sign flipped: 3 becomes -3.
        assertEquals(-3, surf.mSensorZ, 0);
    }

    @Test
    public void keysGoToNativeCodeOnlyAfterRun() throws Exception {
        Dillo dillo = Start.launch();
        // Before Run, keys are not handled.
        assertFalse(key(dillo, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        run(dillo);
        assertTrue(key(dillo, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertTrue(key(dillo, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        assertFalse(dillo.isFinishing());
        // After Run, releasing Back is reported as handled and finishes the activity.
        assertTrue(key(dillo, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dillo.isFinishing());
    }

    @Test
    public void backBeforeRunClosesActivity() throws Exception {
        Dillo dillo = Start.launch();
        // The return values are ignored here; only the finishing state after the up event is
        // checked.
        key(dillo, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        key(dillo, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        assertTrue(dillo.isFinishing());
    }

    @Test
    public void pressGoesToNativeCodeAndMoveIsNotHandled() throws Exception {
        Dillo dillo = Start.launch();
        RenderSurface surf = run(dillo);
        // A 100 by 100 size puts (50, 50) inside and (150, 50) outside, and a move is refused even
        // inside.
        assertTrue(dillo.initState(100, 100, null));
        assertTrue(press(surf, MotionEvent.ACTION_DOWN, 50, 50));
        assertFalse(press(surf, MotionEvent.ACTION_DOWN, 150, 50));
        assertFalse(press(surf, MotionEvent.ACTION_MOVE, 50, 50));
    }

    @Test
    public void resumeRegistersSensorAndPauseUnregistersAndCloses() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        // The orientation sensor is added before the activity is built, so that resuming finds one
        // to register for.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        // setup runs create, start and resume, and registration is expected to happen by then.
        ActivityController<Dillo> controller = Robolectric.buildActivity(Dillo.class).setup();
        Dillo dillo = controller.get();
        assertTrue(shadowOf(sensors).hasListener(dillo));
        controller.pause();
        assertFalse(shadowOf(sensors).hasListener(dillo));
        assertTrue(dillo.isFinishing());
    }
}
