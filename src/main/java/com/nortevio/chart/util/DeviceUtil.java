/*
 * Converts density-independent pixels to screen pixels with the display metrics of the given
 * resources.
 */
package com.nortevio.chart.util;

import android.content.res.Resources;
import android.util.TypedValue;

public class DeviceUtil {
    public static float dp2px(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
