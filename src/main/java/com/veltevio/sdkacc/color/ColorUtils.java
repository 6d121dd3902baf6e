/*
 * Composites ARGB colors with the source-over rule, and replaces a color's alpha byte.
 */
package com.veltevio.sdkacc.color;

import android.graphics.Color;

/**
 * 颜色的融合工具
 */
public final class ColorUtils {

    private static int compositeAlpha(int alpha1, int alpha2) {
        // Source-over alpha, e.g. 128 over 128 gives 255 - 127*127/255 = 255 - 63 = 192.
        return 255 - (255 - alpha2) * (255 - alpha1) / 255;
    }

    /**
     * 将前景色 {@code color1} 叠加到背景色 {@code color2} 上
     *
     * @param color1 前景色
     * @param color2 背景色
     */
    public static int blendColors(int color1, int color2) {
        int backgroundAlpha = Color.alpha(color2);
        int foregroundAlpha = Color.alpha(color1);
        // Argument order matters: the foreground alpha is the first argument.
        int alpha = compositeAlpha(foregroundAlpha, backgroundAlpha);

        int red = blendChannel(Color.red(color1), foregroundAlpha,
                Color.red(color2), backgroundAlpha, alpha);
        int green = blendChannel(Color.green(color1), foregroundAlpha,
                Color.green(color2), backgroundAlpha, alpha);
        int blue = blendChannel(Color.blue(color1), foregroundAlpha,
                Color.blue(color2), backgroundAlpha, alpha);

        return Color.argb(alpha, red, green, blue);
    }

    /**
     * 指定颜色的透明度 alpha ，范围为： [0..255]
     */
    public static int withAlpha(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // Keeps the RGB bits and replaces the top byte, e.g. 0xFF112233 with alpha 0x80 gives
        // 0x80112233.
        return (color & 0x00ffffff) | (alpha << 24);
    }

    private static int blendChannel(int c1, int a1, int c2, int a2, int a3) {
        // A fully transparent result has no color, and returning early avoids dividing by zero.
        if (a3 == 0) {
            return 0;
        }
        // Weighted average with the foreground weighted by a1*255 and the background by
        // a2*(255-a1), then normalized by a3*255; with a1 = 255 the result is exactly c1.
        return (c1 * 255 * a1 + c2 * a2 * (255 - a1)) / (a3 * 255);
    }
}
