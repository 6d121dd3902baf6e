/*
 * Builds a color filter that tints with the given color, using BlendModeColorFilter on Android Q
 * and later and PorterDuffColorFilter on earlier releases, with BlendModeMapper choosing the mode
 * from the BlendConfig.
 */
package com.veltevio.sdkacc.color;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;

public class BlendColorFilters {

    public static ColorFilter createColorFilter(int color, BlendConfig blendConfig) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            BlendMode mode = BlendModeMapper.toBlendMode(blendConfig);
            if (mode != null) {
                return new BlendModeColorFilter(color, mode);
            }
        } else {
            PorterDuff.Mode mode = BlendModeMapper.toPorterDuffMode(blendConfig);
            if (mode != null) {
                return new PorterDuffColorFilter(color, mode);
            }
        }
        // Returned when the mapper gives no mode for the config; on Q and later there is no
        // fallback to PorterDuff.
        return null;
    }

}
