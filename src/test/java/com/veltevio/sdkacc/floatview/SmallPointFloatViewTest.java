/*
 * Robolectric tests for the small point ball window. They check that the ball starts flush with
 * the right edge and centred vertically. They check that a drag follows the finger, is held inside
 * the screen and is saved to PrefsStore so a new ball starts there. They also check that a tap
 * opens the settings window over the ball and saves nothing.
 */
package com.veltevio.sdkacc.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.veltevio.sdkacc.R;
import com.veltevio.sdkacc.SdkTestSupport;
import com.veltevio.sdkacc.example.HostActivity;
import com.veltevio.sdkacc.prefs.PrefsStore;
import com.veltevio.sdkacc.util.AppContext;
import com.veltevio.sdkacc.util.ScreenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmallPointFloatViewTest {

    @Test
    public void ballStartsAtTheRightEdgeCentredAndDragIsClampedAndSaved() {
        HostActivity activity = SdkTestSupport.startHost();
        View ball = SdkTestSupport.top(activity);
        int size = (int) AppContext.get().getResources().getDimension(R.dimen.float_view_small_point_size);
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        // The ball starts flush with the right edge, so its left edge is width minus size; with a
        // width of 480 and a size of 40, x is 440.
        assertEquals(width - size, params.x);
        // The ball's centre sits at half the screen height, so with a height of 800 and a size of
        // 40, y is 380.
        assertEquals(height / 2 - size / 2, params.y);

        SdkTestSupport.touch(ball, MotionEvent.ACTION_DOWN, width - 10, height / 2f);
        // The move puts the ball's centre under the finger, so x becomes 100 - size / 2. A y of
        // -500 would be above the screen and is held at 0.
        SdkTestSupport.touch(ball, MotionEvent.ACTION_MOVE, 100, -500);
        SdkTestSupport.touch(ball, MotionEvent.ACTION_UP, 100, -500);
        SdkTestSupport.idle();

        assertEquals(100 - size / 2, params.x);
        assertEquals(0, params.y);
        // The -1 default tells a missing key apart from a saved one, so these asserts prove the UP
        // step wrote both values.
        assertEquals(100 - size / 2, PrefsStore.getInt("accelerator_small_point_view_x", -1));
        assertEquals(0, PrefsStore.getInt("accelerator_small_point_view_y", -1));
        // The new ball only reads its place in initLayoutParams, so that call must come before
        // getWinLayoutParams is checked.
        SmallPointFloatView newBall = new SmallPointFloatView(activity);
        newBall.initLayoutParams();
        assertEquals(100 - size / 2, newBall.getWinLayoutParams().x);
    }

    @Test
    public void tapOpensSettingsOverTheBallWithoutSavingItsPlace() {
        HostActivity activity = SdkTestSupport.startHost();
        View ball = SdkTestSupport.top(activity);

        SdkTestSupport.tap(ball);

        assertTrue(SdkTestSupport.top(activity) instanceof SettingFloatView);
        assertEquals(View.GONE, ball.getVisibility());
        // The x key is still missing, so a tap without movement does not store a position.
        assertEquals(-1, PrefsStore.getInt("accelerator_small_point_view_x", -1));
    }
}
