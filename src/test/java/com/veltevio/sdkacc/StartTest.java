/*
 * Checks start end to end: the ball window and the extracted library after startup, and
 * SpeedController's round trip from saved preferences into the native library.
 */
package com.veltevio.sdkacc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.veltevio.sdkacc.arch.ArchUtils;
import com.veltevio.sdkacc.example.HostActivity;
import com.veltevio.sdkacc.floatview.SmallPointFloatView;
import com.veltevio.sdkacc.prefs.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void hostStartShowsTheBallAndExtractsTheLibrary() {
        HostActivity activity = SdkTestSupport.startHost();

        List<View> views = SdkTestSupport.shown(activity);
        assertEquals(2, views.size()); // the activity's own window, then the ball
        assertTrue(views.get(1) instanceof SmallPointFloatView);
        assertEquals(View.VISIBLE, views.get(1).getVisibility());
        // A non-empty file at getLibPath shows that extraction ran during start.
        assertTrue(new File(ArchUtils.getLibPath()).length() > 0);
    }

    @Test
    public void speedControllerReloadsSavedStateAndAppliesThroughTheLibrary() {
        SdkTestSupport.startHost();
        // Written after start because PrefsStore needs AppContext set.
        PrefsStore.putFloat("acc_current_scale", 3f);
        PrefsStore.putBoolean("is_acc_running", true);

        SpeedController.refreshScale();
        assertEquals(3f, SpeedController.currentScale, 0f);
        assertTrue(SpeedController.accRunning);

        SpeedController.applyScale(3f);
        // Index 0 holds this message only if System.load succeeded, because a failed load logs
        // "load failed" first and returns before applying.
        assertEquals("applyScale 3.0", ShadowLog.getLogsForTag("SpeedController").get(0).msg);
    }
}
