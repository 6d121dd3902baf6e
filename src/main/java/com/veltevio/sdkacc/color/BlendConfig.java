/*
 * Lists the blend modes by the exact names of android.graphics.BlendMode; BlendModeMapper relies
 * on that match to convert by name.
 */
package com.veltevio.sdkacc.color;

/**
 * The SDK's own blend modes, named as android.graphics.BlendMode names them, so that code which
 * also runs below Q never loads BlendMode itself.
 */
public enum BlendConfig {
    CLEAR, SRC, DST, SRC_OVER, DST_OVER, SRC_IN, DST_IN, SRC_OUT, DST_OUT, SRC_ATOP, DST_ATOP, XOR,
    PLUS, MODULATE, SCREEN, OVERLAY, DARKEN, LIGHTEN, COLOR_DODGE, COLOR_BURN, HARD_LIGHT,
    SOFT_LIGHT, DIFFERENCE, EXCLUSION, MULTIPLY, HUE, SATURATION, COLOR, LUMINOSITY
}
