/*
 * Sends SDK messages to logcat at debug level under the caller's tag.
 */
package com.veltevio.sdkacc.log;

import android.util.Log;

public class FloatLogger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
