/*
 * Options that tell the settings panel's factory which layout resource to inflate.
 */
package com.veltevio.sdkacc.config;

import com.veltevio.sdkacc.floatview2.ViewOptions;

/**
 * Options of the settings panel: the layout it inflates.
 */
public class FloatViewConfig extends ViewOptions {

    public int layoutId;
}
