/*
 * Wipes the web state that pages leave behind: cookies, web storage and form data for the whole
 * process, and the cache and history of the given view.
 */
package com.veltevio.sdkacc.web;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

public class WebViewCleaner {

    /**
     * Clears the cookies, cache, history, form data and web storage that the page left.
     */
    public static void clear(Context context, WebView webView) {
        // No callback is given, so the removal finishes without reporting back.
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
        WebViewDatabase.getInstance(context).clearFormData();
        webView.clearCache(true);
        webView.clearHistory();
    }
}
