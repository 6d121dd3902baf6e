/*
 * Contract for building a float view from a tag and its display options.
 */
package com.veltevio.sdkacc.floatview2;

public interface FloatViewFactory {
    FloatView create(final int tag, final ViewOptions options);
}
