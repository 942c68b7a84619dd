package com.qualcomm.qx.dillo;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app under Robolectric, which stands in for the device, as the launcher does, and
 * prints what the splash shows. Not a test: run it with mvn -B test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** Launches Dillo and lets its loader thread finish and post to the UI thread. */
    static Dillo launch() throws InterruptedException {
        Dillo dillo = Robolectric.buildActivity(Dillo.class).setup().get();
        ((Thread) ReflectionHelpers.getField(dillo, "mLoaderThread")).join();
        shadowOf(getMainLooper()).idle();
        return dillo;
    }

    @Test
    public void start() throws InterruptedException {
        Dillo dillo = launch();
        for (int id : new int[] {R.id.btnRun, R.id.btnAbout}) {
            Button button = dillo.findViewById(id);
            System.out.println("Button \"" + button.getText() + "\" "
                    + (button.isEnabled() ? "enabled" : "disabled"));
        }
    }
}
