/*
 * A test activity that plays the game: onCreate registers a hide listener and then calls
 * MainPlugin.start with fixed extra data.
 */
package com.veltevio.sdkacc.example;

import android.app.Activity;
import android.os.Bundle;

import com.veltevio.sdkacc.MainPlugin;

/**
 * The example host: a game's activity that starts the SDK with its extra data and hears when the
 * SDK's panel closes.
 */
public class HostActivity extends Activity {

    /**
     * Holds the four keys that ExtraConfigLoader's documentation names, as one JSON object.
     */
    public static final String EXTRA_CONFIG = "{\"notice_title\":\"Weekend event\","
            + "\"notice_url\":\"https://example.com/notice\",\"strategy_title\":\"Strategy\","
            + "\"strategy_url\":\"https://example.com/strategy\"}";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before start, so it is already in place whenever a panel can close.
        MainPlugin.sOnUIHideListener = new MainPlugin.OnUIHideListener() {
            @Override
            public void onUIHide() {
                System.out.println("host: the SDK's panel is hidden");
            }
        };
        MainPlugin.start(this, EXTRA_CONFIG);
    }
}
