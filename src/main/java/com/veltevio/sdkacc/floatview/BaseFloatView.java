/*
 * Abstract base for floating windows built on FloatWindowBase: each constructor passes its
 * arguments to the superclass, then calls SpeedController.refreshScale(). onShow and onHide are
 * empty hooks that a subclass may override.
 */
package com.veltevio.sdkacc.floatview;

import android.content.Context;

import com.veltevio.sdkacc.SpeedController;
import com.veltevio.sdkacc.floatview2.ViewOptions;
import com.veltevio.sdkacc.floatwindow.FloatWindowBase;

/**
 * 需要建立窗口时可直接继承此类
 */

public abstract class BaseFloatView<F extends ViewOptions> extends FloatWindowBase {

    public BaseFloatView(Context context) {
        super(context);
        SpeedController.refreshScale();
    }

    public BaseFloatView(Context context, ViewOptions options) {
        super(context, options);
        SpeedController.refreshScale();
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }
}
