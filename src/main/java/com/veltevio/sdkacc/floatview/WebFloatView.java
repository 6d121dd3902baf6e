/*
 * Shows a full-screen web page in a floating window, with a title and a back button, using the
 * ViewDescriptor passed in. Pressing back walks the page history. Once the history ends, reaches
 * about:blank or cannot be read, it clears web data and closes the window through FloatWindowHub.
 * The back button closes at once, and onHide clears data and destroys the web view.
 */
package com.veltevio.sdkacc.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.widget.TextView;

import com.veltevio.accelerator.float_view.view.widget.ExWebView;
import com.veltevio.sdkacc.R;
import com.veltevio.sdkacc.floatview2.FloatWindowHub;
import com.veltevio.sdkacc.floatview2.ViewDescriptor;
import com.veltevio.sdkacc.web.WebViewCleaner;

public class WebFloatView extends BaseFloatView<ViewDescriptor> implements View.OnClickListener{

    private ExWebView webView;

    private TextView titleText;
    private View backButton;

    /**
     * setContentView must run before initViews, which looks up views in that layout and starts
     * loading the URL.
     */
    public WebFloatView(Context context, ViewDescriptor options) {
        super(context, options);
        setContentView(R.layout.float_view_webview);
        initViews();
    }

    private void initViews() {
        backButton = findViewById(R.id.float_view_web_back);
        webView = findViewById(R.id.float_view_web_view);
        titleText = findViewById(R.id.float_view_web_title);

        backButton.setOnClickListener(this);

        titleText.setText(((ViewDescriptor) options).getTitle());
        // The page starts loading as soon as the window is constructed, before it is shown.
        webView.loadUrl(((ViewDescriptor) options).getUrl());
    }

    /**
     * Clears web data before closing the current window.
     */
    private void clearWebDataAndExit() {
        WebViewCleaner.clear(getContext(), webView);
        FloatWindowHub.getInstance().currentManager().close();
    }


    /**
     * Empty override: dismissal neither clears data nor closes the window.
     */
    @Override
    protected void onDismiss() {
    }

    /**
     * Clears data while the web view still exists, then destroys it. destroyWebView nulls the
     * field, so later calls skip the view.
     */
    @Override
    public void onHide() {
        super.onHide();
        WebViewCleaner.clear(getContext(), webView);
        destroyWebView();
    }

    /**
     * Builds a full-screen, centred window with no dimming behind it.
     */
    @Override
    public void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED //硬件加速
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH //接收窗口外区域的点击
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;       //全屏

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        layoutParams.format = PixelFormat.RGBA_8888; //支持透明
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; //宽度全屏
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT; //高度全屏
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.gravity = Gravity.CENTER;

    }


    /**
     * Closes when the view cannot go back, when the last history entry is about:blank, when the
     * entry before it is about:blank, or when reading history throws. Otherwise it goes back one
     * page. With a null web view nothing happens.
     */
    @Override
    protected void onBackPressed() {
        boolean isFinish = true;
        if (webView != null) {
            // 当前页或上一页是空白页时直接关闭，否则网页后退
            if (webView.canGoBack()) {
                try {
                    WebBackForwardList webBackForwardList = webView.copyBackForwardList();
                    if (webBackForwardList != null) {
                        String blankUrl = "about:blank";
                        // Index size - 1 is the last entry in the list; for example, with three
                        // entries, index 2 is read.
                        WebHistoryItem webHistoryItem = webBackForwardList.getItemAtIndex(webBackForwardList.getSize() - 1);
                        String url = webHistoryItem.getOriginalUrl();
                        if (!url.equalsIgnoreCase(blankUrl)) {
                            isFinish = false;
                            // Only the entry just before the last one is checked for about:blank.
                            if (webBackForwardList.getSize() > 1) {
                                WebHistoryItem webHistoryItem2 = webBackForwardList.getItemAtIndex(webBackForwardList.getSize() - 2);
                                String url2 = webHistoryItem2.getOriginalUrl();
                                if (url2.equalsIgnoreCase(blankUrl)) {
                                    isFinish = true;
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Any failure while reading history falls back to closing.
                    isFinish = true;
                }
            }

            if (isFinish) {
                clearWebDataAndExit();
            } else {
                webView.goBack();
            }
        }
    }

    /**
     * 彻底销毁webview
     */
    public void destroyWebView() {
        // A second call returns here, because the first call sets webView to null.
        if (webView == null) {
            return;
        }

        // Pauses, clears history and cache, and detaches the view from its parent before
        // destroy(). After that, the reference is dropped.
        webView.onPause();
        webView.clearHistory();
        webView.clearCache(true);
        webView.removeAllViews();
        if (webView.getParent() != null && webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
        webView = null;
    }

    /**
     * Only the back button is handled, and it closes without walking the page history.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.float_view_web_back) {
            clearWebDataAndExit();
        }
    }
}
