/*
 * Test helpers. startHost clears the SDK singletons' static instance fields and builds a fresh
 * HostActivity, which starts the SDK. shown and top read the window list from Robolectric's window
 * manager shadow. touch and tap send synthetic events and drain the main looper so that posted
 * work finishes before assertions.
 */
package com.veltevio.sdkacc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.veltevio.sdkacc.example.HostActivity;
import com.veltevio.sdkacc.floatview2.FloatViewRegistry;
import com.veltevio.sdkacc.floatview2.FloatWindowHub;
import com.veltevio.sdkacc.floatview2.GlobalFloatViewManager;
import com.veltevio.sdkacc.floatview2.LocalFloatViewManager;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Starts the example host with fresh SDK singletons (Robolectric keeps static state between
 * tests), and reads and touches what the SDK shows.
 */
public final class SdkTestSupport {

    public static HostActivity startHost() {
        for (Class<?> singleton : new Class<?>[]{FloatWindowHub.class, LocalFloatViewManager.class,
                GlobalFloatViewManager.class, FloatViewRegistry.class}) {
            // Each listed class must keep its singleton in a static field named instance, or this
            // reflection fails.
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        // setup takes the activity through create, start and resume, so the ball is added during
        // this call.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Runs whatever startup posted to the main looper.
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** All windows shown, the activity's own first, then the SDK's from the bottom up. */
    public static List<View> shown(Activity activity) {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    public static View top(Activity activity) {
        List<View> views = shown(activity);
        // The last entry is the window added most recently, the topmost SDK view.
        return views.get(views.size() - 1);
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Recycled after dispatch because obtain takes the event from a shared pool.
        event.recycle();
    }

    /** A tap at the centre of the window, then the posted work runs. */
    public static void tap(View window) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        // The window position plus half its size; for example, a window at x 40 that is 100 wide
        // is tapped at x 90.
        float x = params.x + window.getWidth() / 2f;
        float y = params.y + window.getHeight() / 2f;
        touch(window, MotionEvent.ACTION_DOWN, x, y);
        touch(window, MotionEvent.ACTION_UP, x, y);
        // Drains the looper so that work posted by a click, such as opening the panel, finishes
        // before the caller looks.
        idle();
    }
}
