/*
 * Typed getters and setters over one private preferences file named sdkacc. The file is looked up
 * on every call through AppContext, so start must have run first.
 */
package com.veltevio.sdkacc.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltevio.sdkacc.util.AppContext;

/**
 * The SDK's own shared preferences.
 */
public class PrefsStore {

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("sdkacc", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        // apply updates memory at once and writes to disk later, so a get right afterwards sees
        // the new value, which the tests rely on.
        prefs().edit().putInt(key, value).apply();
    }

    public static float getFloat(String key, float defValue) {
        return prefs().getFloat(key, defValue);
    }

    public static void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
