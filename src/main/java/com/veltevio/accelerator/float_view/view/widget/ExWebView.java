package com.veltevio.accelerator.float_view.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.veltevio.sdkacc.browser.WebViewController;

/**
 * The web window's WebView, inflated from float_view_webview.
 */
public class ExWebView extends WebView implements WebViewController {

    public ExWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canNavigateBack() {
        return canGoBack();
    }

    @Override
    public void navigateBack() {
        goBack();
    }
}
