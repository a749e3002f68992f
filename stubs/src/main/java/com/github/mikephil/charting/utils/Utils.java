// Plain stand-in for the forked MPAndroidChart library.
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public final class Utils {
    private static DisplayMetrics sMetrics;

    private Utils() {
    }

    /** Charts call this with their context; before that the system metrics are used. */
    public static void init(Context context) {
        sMetrics = context.getResources().getDisplayMetrics();
    }

    public static float convertDpToPixel(float dp) {
        return dp * (sMetrics != null ? sMetrics : Resources.getSystem().getDisplayMetrics()).density;
    }

    public static int calcTextWidth(Paint paint, String text) {
        return (int) paint.measureText(text);
    }

    public static int calcTextHeight(Paint paint, String text) {
        Rect r = new Rect();
        paint.getTextBounds(text, 0, text.length(), r);
        return r.height();
    }
}
