/*
 * Reads width and height from the application's display metrics, so the two values swap when the
 * device rotates.
 */
package com.veltevio.sdkacc.util;

/**
 * Screen size in pixels, for the current orientation.
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return AppContext.get().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppContext.get().getResources().getDisplayMetrics().heightPixels;
    }
}
