/*
 * Converts dp to pixels with the display metrics of the given resources.
 */
package com.nortevio.tools;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

/**
 * dp to pixels at the screen's density.
 */
public class DensityUtil {
    public static int convertDpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: at density 1.5, 10 dp is 15 px and 3 dp, 4.5, becomes 5.
        return Math.round(dp2px(context.getResources(), dp));
    }

    public static int convertDpToPx(View view, int dp) {
        return convertDpToPx(view.getContext(), dp);
    }

    public static float dp2px(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
