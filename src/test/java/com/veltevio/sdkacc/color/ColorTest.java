/*
 * Checks the color helpers: the blend-mode color filter, the PorterDuff mapping's renames and
 * gaps, ColorUtils.blendColors on three worked cases, and the range check in withAlpha.
 */
package com.veltevio.sdkacc.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorTest {

    @Test
    public void colorFilterUsesTheBlendModeAsked() {
        // The cast requires createColorFilter to return a BlendModeColorFilter at the SDK level
        // Robolectric runs.
        BlendModeColorFilter filter = (BlendModeColorFilter)
                BlendColorFilters.createColorFilter(0xFF336699, BlendConfig.MULTIPLY);
        assertEquals(0xFF336699, filter.getColor());
        assertEquals(BlendMode.MULTIPLY, filter.getMode());
    }

    @Test
    public void porterDuffMappingRenamesAndLacksSomeModes() {
        assertEquals(PorterDuff.Mode.SRC_OVER, BlendModeMapper.toPorterDuffMode(BlendConfig.SRC_OVER));
        assertEquals(PorterDuff.Mode.ADD, BlendModeMapper.toPorterDuffMode(BlendConfig.PLUS));
        assertEquals(PorterDuff.Mode.MULTIPLY, BlendModeMapper.toPorterDuffMode(BlendConfig.MODULATE));
        // MULTIPLY has no PorterDuff match because PorterDuff's MULTIPLY is BlendMode's MODULATE.
        assertNull(BlendModeMapper.toPorterDuffMode(BlendConfig.MULTIPLY));
        assertNull(BlendModeMapper.toPorterDuffMode(BlendConfig.HUE));
    }

    @Test
    public void blendColorsOnTheDocumentedExamples() {
        // 128 over 128 gives alpha 192.
        assertEquals(192, Color.alpha(ColorUtils.blendColors(0x80FFFFFF, 0x80000000)));
        // Red at alpha 128 over opaque black gives red 128.
        assertEquals(Color.argb(255, 128, 0, 0),
                ColorUtils.blendColors(Color.argb(128, 255, 0, 0), Color.BLACK));
        // Both fully transparent.
        assertEquals(0, ColorUtils.blendColors(0x00FF0000, 0x0000FF00));
    }

    @Test
    public void withAlphaReplacesTheTopByteAndRejectsOutOfRange() {
        // Only the top byte changes: 0xFF123456 with alpha 0x80 gives 0x80123456.
        assertEquals(0x80123456, ColorUtils.withAlpha(0xFF123456, 0x80));
        // One value past each end of the 0 to 255 range must be rejected.
        for (int alpha : new int[]{-1, 256}) {
            try {
                ColorUtils.withAlpha(0xFF123456, alpha);
                fail("alpha " + alpha);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
