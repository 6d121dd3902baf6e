/*
 * Robolectric tests for the float view managers reached through FloatWindowHub. They check how
 * show and close stack windows by tag. They check that shows made while paused wait until resume,
 * when they are added above the restored windows. They check that rotation lays out the windows at
 * the new width before rotation listeners run, and that the global manager uses an application
 * overlay window. Every test starts from a fresh HostActivity that already shows the ball.
 */
package com.veltevio.sdkacc.floatview2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.WindowManager;

import com.veltevio.sdkacc.MainPlugin;
import com.veltevio.sdkacc.R;
import com.veltevio.sdkacc.SdkTestSupport;
import com.veltevio.sdkacc.config.FloatViewConfig;
import com.veltevio.sdkacc.example.HostActivity;
import com.veltevio.sdkacc.floatview.SettingFloatView;
import com.veltevio.sdkacc.floatview.SmallPointFloatView;
import com.veltevio.sdkacc.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatViewManagerTest {

    /**
     * Builds a config whose layout is the settings panel, so a show with tag 1002 puts a
     * SettingFloatView on screen.
     */
    private static FloatViewConfig settings() {
        FloatViewConfig config = new FloatViewConfig();
        config.layoutId = R.layout.float_view_setting;
        return config;
    }

    @Test
    public void showCoversTheTopCloseRevealsItAndATagIsNotStackedTwice() {
        HostActivity activity = SdkTestSupport.startHost();
        FloatViewManager manager = FloatWindowHub.getInstance().currentManager();
        View ball = SdkTestSupport.top(activity);

        manager.show(1002, settings());
        manager.show(1002, settings());
        manager.show(MainPlugin.TAG_SMALL_POINT, null);
        SdkTestSupport.idle();
        // Three windows means the second show of 1002 added nothing, while the small point tag was
        // added on top. The first ball is GONE while windows cover it.
        assertEquals(3, SdkTestSupport.shown(activity).size());
        assertEquals(View.GONE, ball.getVisibility());

        manager.close();
        SdkTestSupport.idle();
        // One close removes one window and makes the first ball visible again.
        assertEquals(2, SdkTestSupport.shown(activity).size());
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    @Test
    public void pauseDetachesAndQueuesUntilResumeReattaches() {
        HostActivity activity = SdkTestSupport.startHost();
        LocalFloatViewManager manager = LocalFloatViewManager.getInstance();

        // After onPaused the show is held back, and the shown list stays at one entry until
        // resume.
        manager.onPaused();
        manager.show(1002, settings());
        SdkTestSupport.idle();
        assertEquals(1, SdkTestSupport.shown(activity).size());

        manager.onResumed(activity);
        SdkTestSupport.idle();
        List<View> views = SdkTestSupport.shown(activity);
        // After resume the ball is at index 1 and the held settings window at index 2, so the
        // queued show is added above the reattached windows.
        assertEquals(3, views.size());
        assertTrue(views.get(1) instanceof SmallPointFloatView);
        assertTrue(views.get(2) instanceof SettingFloatView);
    }

    @Test
    public void rotationRelaysOutTheStackThenCallsTheListeners() {
        HostActivity activity = SdkTestSupport.startHost();
        final View ball = SdkTestSupport.top(activity);
        final List<Integer> ballXSeenByListener = new ArrayList<>();
        FloatWindowHub.getInstance().addRotationListener(
                () -> ballXSeenByListener.add(((WindowManager.LayoutParams) ball.getLayoutParams()).x));

        // The qualifier change alone does not notify the app, so the configuration change is
        // passed to the Application by hand.
        RuntimeEnvironment.setQualifiers("+land");
        Application application = (Application) AppContext.get();
        application.onConfigurationChanged(application.getResources().getConfiguration());
        SdkTestSupport.idle();

        int landscapeWidth = application.getResources().getDisplayMetrics().widthPixels;
        int size = ball.getWidth();
        assertEquals(landscapeWidth, LocalFloatViewManager.getInstance().screenWidth);
        // A single call that already saw x equal to the landscape width minus the ball's width
        // means the windows were laid out again before the listeners ran.
        assertEquals(List.of(landscapeWidth - size), ballXSeenByListener);
    }

    @Test
    public void globalManagerShowsAnOverlayWindow() {
        HostActivity activity = SdkTestSupport.startHost();

        GlobalFloatViewManager.getInstance().show(1002, settings());
        SdkTestSupport.idle();

        View top = SdkTestSupport.top(activity);
        assertTrue(top instanceof SettingFloatView);
        // The global manager's window uses the application overlay type rather than a window tied
        // to the activity.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) top.getLayoutParams()).type);
    }
}
