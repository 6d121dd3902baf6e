/*
 * Holds the speed scale and the running flag as static state that refreshScale reloads from
 * preferences. applyScale pushes a scale to native code and loads the extracted library on its
 * first successful call.
 */
package com.veltevio.sdkacc;

import com.veltevio.sdkacc.arch.ArchUtils;
import com.veltevio.sdkacc.log.FloatLogger;
import com.veltevio.sdkacc.prefs.PrefsStore;

/**
 * The speed scale and whether acceleration runs, applied through the native speed library that
 * ArchUtils extracts.
 */
public class SpeedController {

    public static float currentScale = 1f;

    public static boolean accRunning = false;

    private static boolean libraryLoaded = false;

    public static float getMaxScale() {
        return 12f;
    }

    /**
     * Reloads the scale and the running state that SettingFloatView saves.
     */
    public static void refreshScale() {
        currentScale = PrefsStore.getFloat("acc_current_scale", 1f);
        accRunning = PrefsStore.getBoolean("is_acc_running", false);
    }

    /**
     * Loads the library at ArchUtils.getLibPath() on first use and hands it the scale. When it
     * can't be loaded, the failure is logged and nothing is applied.
     */
    public static void applyScale(float scale) {
        if (!libraryLoaded) {
            try {
                System.load(ArchUtils.getLibPath());
                // Set only after a successful load, so a failed load is tried again on the next
                // call.
                libraryLoaded = true;
            } catch (UnsatisfiedLinkError e) {
                FloatLogger.log("SpeedController", "load failed: " + e.getMessage());
                // Returning here skips the native call, which has nothing to bind to without the
                // library.
                return;
            }
        }
        setSpeedScale(scale);
        FloatLogger.log("SpeedController", "applyScale " + scale);
    }

    private static native void setSpeedScale(float scale);
}
