/*
 * Converts dp to pixels through DeviceUtil; the int variant rounds to the nearest pixel using the
 * view's resources.
 */
package com.nortevio.chart.util;

import android.content.res.Resources;
import android.view.View;

public class DensityUtil {
    public static float dp2px(Resources resources, int dp) {
        return DeviceUtil.dp2px(resources, dp);
    }

    public static int convertDpToPx(View view, int dp) {
        return Math.round(DeviceUtil.dp2px(view.getResources(), dp));
    }
}
