/*
 * Float view manager that places views as overlay windows through the application context rather
 * than an activity. It is ready from construction, so requests are posted straight to the main
 * looper and never queued, and its window manager is fetched by onMetricsChanged, which
 * FloatWindowHub.init calls.
 */
package com.veltevio.sdkacc.floatview2;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.veltevio.sdkacc.util.AppContext;

public class GlobalFloatViewManager extends FloatViewManager {

    private static GlobalFloatViewManager instance;
    /**
     * Null until onMetricsChanged runs, so adds and updates before init throw and are caught by
     * attachView or update.
     */
    protected WindowManager windowManager;

    private GlobalFloatViewManager() {
        this.ready = true;
    }

    public static GlobalFloatViewManager getInstance() {
        if (instance == null) {
            synchronized (GlobalFloatViewManager.class) {
                if (instance == null) {
                    instance = new GlobalFloatViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the view's own layout params, with the window type overwritten by addToWindow.
     */
    protected void addViewToWindow(final Entry newEntry) {
        addToWindow(newEntry.getView().getFloatViewBase(), newEntry.getView().getWinLayoutParams());
    }

    /**
     * The window type is TYPE_APPLICATION_OVERLAY from O on and TYPE_PHONE below. It is set on
     * every add and update.
     */
    protected void addToWindow(View view, WindowManager.LayoutParams winLayoutParams) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            winLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else{
            winLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        getWindowManager().addView(view, winLayoutParams);
    }

    @Override
    protected WindowManager getWindowManager() {
        return this.windowManager;
    }

    @Override
    public void onMetricsChanged() {
        super.onMetricsChanged();
        // Fetched from the application context on every metrics change, so it does not depend on
        // any activity.
        this.windowManager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    protected void updateLayout(View view, WindowManager.LayoutParams params) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else{
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        getWindowManager().updateViewLayout(view, params);
    }
}
