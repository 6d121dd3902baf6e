/*
 * A WebView subclass that adds nothing of its own; its only constructor is the one layout
 * inflation calls, and it passes both arguments through.
 */
package com.veltevio.accelerator.float_view.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web window's WebView, inflated from float_view_webview.
 */
public class ExWebView extends WebView {

    public ExWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
