/*
 * Exercises the settings panel through its controls, opening it each time by tapping the ball. It
 * checks the scale steps and bounds, what the switch applies as shown by SpeedController's log,
 * and that exit, back and an outside touch each notify the host and leave the ball visible on top.
 */
package com.veltevio.sdkacc.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.veltevio.sdkacc.MainPlugin;
import com.veltevio.sdkacc.R;
import com.veltevio.sdkacc.SdkTestSupport;
import com.veltevio.sdkacc.example.HostActivity;
import com.veltevio.sdkacc.prefs.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingFloatViewTest {

    private HostActivity activity;

    private View openSettings() {
        activity = SdkTestSupport.startHost();
        SdkTestSupport.tap(SdkTestSupport.top(activity));
        return SdkTestSupport.top(activity);
    }

    private static String scaleText(View panel) {
        return ((TextView) panel.findViewById(R.id.setting_scale)).getText().toString();
    }

    /**
     * Each applied scale leaves one applyScale line under SpeedController's tag, so this list
     * records in order what reached the native library.
     */
    private static List<String> applied() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeedController")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void minusAndPlusStepTheScaleWithinItsBoundsAndSaveIt() {
        View panel = openSettings();
        View sub = panel.findViewById(R.id.setting_sub);
        View add = panel.findViewById(R.id.setting_add);
        assertEquals("1", scaleText(panel));

        sub.performClick();
        // From 1, minus drops the scale to 0.5, and a second minus leaves it at 0.5, the lowest
        // value.
        assertEquals("0.5", scaleText(panel));
        sub.performClick();
        assertEquals("0.5", scaleText(panel));
        add.performClick();
        assertEquals("1", scaleText(panel));
        add.performClick();
        // Plus then goes 0.5 to 1 to 2, and 2 is saved at once.
        assertEquals("2", scaleText(panel));
        assertEquals(2f, PrefsStore.getFloat("acc_current_scale", 0f), 0f);
        for (int i = 0; i < 12; i++) {
            add.performClick();
        }
        // Ten of the twelve presses reach 12, matching getMaxScale; the last two change nothing.
        assertEquals("12", scaleText(panel));
        sub.performClick();
        assertEquals("11", scaleText(panel));
        assertEquals(11f, PrefsStore.getFloat("acc_current_scale", 0f), 0f);
        assertTrue(applied().isEmpty()); // acceleration is off
    }

    @Test
    public void switchAppliesTheScaleOrNormalSpeedAndSavesTheState() {
        View panel = openSettings();
        View toggle = panel.findViewById(R.id.setting_switch);
        // Raised to 2 before the switch goes on, so switching on applies 2.0.
        panel.findViewById(R.id.setting_add).performClick();

        toggle.performClick();
        assertTrue(toggle.isSelected());
        assertTrue(PrefsStore.getBoolean("is_acc_running", false));
        // While acceleration runs, + applies 3.0 at once.
        panel.findViewById(R.id.setting_add).performClick();
        toggle.performClick();

        assertFalse(toggle.isSelected());
        assertFalse(PrefsStore.getBoolean("is_acc_running", true));
        // Switching off applies 1.0, normal speed, rather than the saved 3.
        assertEquals(List.of("applyScale 2.0", "applyScale 3.0", "applyScale 1.0"), applied());
    }

    @Test
    public void exitBackAndDismissalTellTheHostAndRevealTheBall() {
        final int[] hidden = {0};
        // The three ways the panel closes, each run against a freshly opened panel.
        Runnable[] closings = {
                () -> SdkTestSupport.top(activity).findViewById(R.id.setting_exit).performClick(),
                () -> SdkTestSupport.top(activity).dispatchKeyEvent(
                        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)),
                () -> SdkTestSupport.touch(SdkTestSupport.top(activity), MotionEvent.ACTION_OUTSIDE, 0, 0),
        };
        activity = SdkTestSupport.startHost();
        // Replaces HostActivity's listener after start so that notifications can be counted.
        MainPlugin.sOnUIHideListener = () -> hidden[0]++;
        for (Runnable closing : closings) {
            SdkTestSupport.tap(SdkTestSupport.top(activity));
            assertTrue(SdkTestSupport.top(activity) instanceof SettingFloatView);
            closing.run();
            SdkTestSupport.idle();

            View top = SdkTestSupport.top(activity);
            assertTrue(top instanceof SmallPointFloatView);
            assertEquals(View.VISIBLE, top.getVisibility());
        }
        // One notification per closing, three in all.
        assertEquals(3, hidden[0]);
    }
}
