package com.nortevio.chart.util;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

public class DensityUtil {
    public static float dp2px(Resources resources, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static int convertDpToPx(View view, int dp) {
        return Math.round(dp2px(view.getResources(), dp));
    }
}
