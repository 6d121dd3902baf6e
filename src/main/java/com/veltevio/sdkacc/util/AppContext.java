/*
 * Static holder of the application context, which is null until init runs.
 */
package com.veltevio.sdkacc.util;

import android.content.Context;

/**
 * The application context, set once by MainPlugin's start.
 */
public class AppContext {

    private static Context context;

    public static void init(Context context) {
        // Keeps the application context even when an activity is passed in, so no activity is
        // held.
        AppContext.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Context get() {
        return getContext();
    }
}
