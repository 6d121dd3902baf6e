/*
 * Converts BlendConfig to the platform's two blend types. BlendMode is found by name, for Q and
 * later, and PorterDuff.Mode comes from an explicit table for older levels.
 */
package com.veltevio.sdkacc.color;

import android.graphics.BlendMode;
import android.graphics.PorterDuff;

public class BlendModeMapper {

    /**
     * Q and later only.
     */
    public static BlendMode toBlendMode(BlendConfig config) {
        // Works because each BlendConfig name equals a BlendMode constant; a name with no match
        // would make valueOf throw IllegalArgumentException.
        return BlendMode.valueOf(config.name());
    }

    /**
     * The PorterDuff mode that blends the same way, or null where PorterDuff has none. PorterDuff
     * names PLUS as ADD, and MODULATE as MULTIPLY.
     */
    public static PorterDuff.Mode toPorterDuffMode(BlendConfig config) {
        switch (config) {
            case CLEAR: return PorterDuff.Mode.CLEAR;
            case SRC: return PorterDuff.Mode.SRC;
            case DST: return PorterDuff.Mode.DST;
            case SRC_OVER: return PorterDuff.Mode.SRC_OVER;
            case DST_OVER: return PorterDuff.Mode.DST_OVER;
            case SRC_IN: return PorterDuff.Mode.SRC_IN;
            case DST_IN: return PorterDuff.Mode.DST_IN;
            case SRC_OUT: return PorterDuff.Mode.SRC_OUT;
            case DST_OUT: return PorterDuff.Mode.DST_OUT;
            case SRC_ATOP: return PorterDuff.Mode.SRC_ATOP;
            case DST_ATOP: return PorterDuff.Mode.DST_ATOP;
            case XOR: return PorterDuff.Mode.XOR;
            case PLUS: return PorterDuff.Mode.ADD;
            // PorterDuff's MULTIPLY multiplies every channel, which is what BlendMode calls
            // MODULATE, so BlendConfig.MULTIPLY falls through to the null default.
            case MODULATE: return PorterDuff.Mode.MULTIPLY;
            case SCREEN: return PorterDuff.Mode.SCREEN;
            case OVERLAY: return PorterDuff.Mode.OVERLAY;
            case DARKEN: return PorterDuff.Mode.DARKEN;
            case LIGHTEN: return PorterDuff.Mode.LIGHTEN;
            // Every mode from COLOR_DODGE onward, MULTIPLY included, has no PorterDuff
            // counterpart.
            default: return null;
        }
    }
}
