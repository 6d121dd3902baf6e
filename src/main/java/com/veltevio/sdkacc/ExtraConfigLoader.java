/*
 * Parses the host's extra JSON text and keeps the result in one static field for later readers, so
 * load must run before getExtraData can return anything.
 */
package com.veltevio.sdkacc;

import android.text.TextUtils;

import com.veltevio.sdkacc.log.FloatLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The extra data that the host hands to the start: JSON with notice_title, notice_url,
 * strategy_title and strategy_url.
 */
public class ExtraConfigLoader {

    private static JSONObject extraData;

    /**
     * Empty text, or text that doesn't parse, leaves no extra data.
     */
    public static void load(String text) {
        // Cleared first so that empty or unparsable text also drops data kept from an earlier
        // load.
        extraData = null;
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            extraData = new JSONObject(text);
        } catch (JSONException e) {
            FloatLogger.log("ExtraConfigLoader", "bad extra data: " + e.getMessage());
        }
    }

    public static JSONObject getExtraData() {
        return extraData;
    }
}
