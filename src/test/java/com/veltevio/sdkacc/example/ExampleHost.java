/*
 * Drives the host the way a player would and prints each step. It is written as a test so that
 * main can run it outside a test runner.
 */
package com.veltevio.sdkacc.example;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.veltevio.sdkacc.R;
import com.veltevio.sdkacc.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the example host under Robolectric: starts the SDK as a game does, taps the ball, turns
 * acceleration on and closes the panel, printing what is shown at each step.
 * Run: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    public static void main(String[] args) {
        // JUnitCore runs the class under RobolectricTestRunner, which supplies the Android
        // environment that a plain main lacks.
        Result result = new JUnitCore().run(ExampleHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code is 0 only when the run had no failures, so scripts can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void runHost() {
        HostActivity activity = SdkTestSupport.startHost();
        print("started", activity);

        // Tapping the ball opens the settings panel, which becomes the top window.
        SdkTestSupport.tap(SdkTestSupport.top(activity));
        View panel = SdkTestSupport.top(activity);
        print("ball tapped", activity);
        System.out.println("  notice: " + text(panel, R.id.setting_banner_text)
                + ", strategy: " + text(panel, R.id.setting_web_entry));

        // The switch goes on before + is pressed, so the raised scale is applied while
        // acceleration runs.
        panel.findViewById(R.id.setting_switch).performClick();
        panel.findViewById(R.id.setting_add).performClick();
        System.out.println("switch on, + pressed: scale " + text(panel, R.id.setting_scale));

        panel.findViewById(R.id.setting_exit).performClick();
        // Lets the work that exit posted run before the windows are printed.
        SdkTestSupport.idle();
        print("exit pressed", activity);
    }

    private static String text(View panel, int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    private static void print(String step, HostActivity activity) {
        System.out.println(step + ":");
        for (View view : SdkTestSupport.shown(activity)) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
            // Each line gives the class name, visible or hidden, and the window's x and y.
            System.out.println("  " + view.getClass().getSimpleName()
                    + (view.getVisibility() == View.VISIBLE ? " visible" : " hidden")
                    + " at (" + params.x + "," + params.y + ")");
        }
    }
}
