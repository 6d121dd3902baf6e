/*
 * Robolectric tests for the web window opened from the settings panel. The extra data passed to
 * ExtraConfigLoader decides whether the banner and the web entry are shown. Each entry opens a
 * WebFloatView with its own title and URL. The back button clears the WebView's cache and history
 * and returns to settings. The back key first steps back through history and closes the window
 * only when no history is left.
 */
package com.veltevio.sdkacc.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.veltevio.sdkacc.ExtraConfigLoader;
import com.veltevio.sdkacc.R;
import com.veltevio.sdkacc.SdkTestSupport;
import com.veltevio.sdkacc.example.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebFloatViewTest {

    /**
     * Set by openSettings and read by every later top() call, so openSettings (directly or through
     * openWeb) must run first in each test.
     */
    private HostActivity activity;

    /** Starts the host, puts the given extra data in place and opens settings. */
    private View openSettings(String extraData) {
        activity = SdkTestSupport.startHost();
        // The data is loaded before the tap that builds the settings panel, so the panel reads
        // this data when it is created.
        ExtraConfigLoader.load(extraData);
        SdkTestSupport.tap(SdkTestSupport.top(activity));
        return SdkTestSupport.top(activity);
    }

    private View openWeb() {
        // HostActivity.EXTRA_CONFIG holds both entries: the asserts below expect the banner to
        // load the notice URL and the web entry to load the strategy URL.
        View panel = openSettings(HostActivity.EXTRA_CONFIG);
        panel.findViewById(R.id.setting_web_entry).performClick();
        SdkTestSupport.idle();
        return SdkTestSupport.top(activity);
    }

    /**
     * Returns the Robolectric shadow of the web window's WebView, which records the loaded URLs,
     * cache and history clears, and goBack calls.
     */
    private static ShadowWebView page(View web) {
        return shadowOf((WebView) web.findViewById(R.id.float_view_web_view));
    }

    @Test
    public void bannerAndEntryOpenTheWebWindowWithTheirTitleAndUrl() {
        View panel = openSettings(HostActivity.EXTRA_CONFIG);
        View banner = panel.findViewById(R.id.setting_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Weekend event",
                ((TextView) panel.findViewById(R.id.setting_banner_text)).getText().toString());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.setting_web_entry).getVisibility());

        banner.performClick();
        SdkTestSupport.idle();

        View web = SdkTestSupport.top(activity);
        assertTrue(web instanceof WebFloatView);
        assertEquals("Weekend event",
                ((TextView) web.findViewById(R.id.float_view_web_title)).getText().toString());
        assertEquals("https://example.com/notice", page(web).getLastLoadedUrl());
    }

    @Test
    public void missingTitleOrUrlOrDataHidesBannerAndEntry() {
        // Each input lacks something the panel needs: a JSON object with a notice URL but no
        // banner title and a strategy title but no URL, text that is not JSON, and null. All three
        // must hide both the banner and the entry.
        String[] extraData = {
                "{\"notice_url\":\"https://example.com/n\",\"strategy_title\":\"Strategy\"}",
                "not json",
                null,
        };
        for (String data : extraData) {
            // Each pass starts a fresh host, so panels from earlier inputs do not affect the
            // result.
            View panel = openSettings(data);
            assertEquals(View.GONE, panel.findViewById(R.id.setting_banner).getVisibility());
            assertEquals(View.GONE, panel.findViewById(R.id.setting_web_entry).getVisibility());
        }
    }

    @Test
    public void backButtonClearsTheDataAndCloses() {
        View web = openWeb();
        assertEquals("https://example.com/strategy", page(web).getLastLoadedUrl());
        // The shadow is taken before the window closes, so it still points at the WebView that the
        // back button clears.
        ShadowWebView page = page(web);

        web.findViewById(R.id.float_view_web_back).performClick();
        SdkTestSupport.idle();

        assertTrue(page.wasClearCacheCalled());
        assertTrue(page.wasClearHistoryCalled());
        assertTrue(SdkTestSupport.top(activity) instanceof SettingFloatView);
    }

    @Test
    public void backKeyStepsBackInTheHistoryThenCloses() {
        View web = openWeb();
        ShadowWebView page = page(web);
        // Two history entries let the first back press step back instead of closing.
        page.pushEntryToHistory("https://example.com/strategy");
        page.pushEntryToHistory("https://example.com/page2");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);

        // The first press calls goBack once and the web window stays on top. After that step no
        // earlier entry is left, so the second press closes the window instead of calling goBack
        // again.
        web.dispatchKeyEvent(back);
        SdkTestSupport.idle();
        assertEquals(1, page.getGoBackInvocations());
        assertTrue(SdkTestSupport.top(activity) instanceof WebFloatView);

        web.dispatchKeyEvent(back);
        SdkTestSupport.idle();
        assertEquals(1, page.getGoBackInvocations());
        assertTrue(SdkTestSupport.top(activity) instanceof SettingFloatView);
    }
}
