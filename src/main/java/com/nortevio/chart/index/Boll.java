/*
 * Computes the middle line as the n-bar mean of the close, and each band as k population standard
 * deviations of the same n closes.
 */
package com.nortevio.chart.index;

import com.nortevio.chart.model.QuoteData;

import java.util.List;

/** BOLL(n, k): the n-bar mean of the close and the bands k standard deviations around it. */
public class Boll extends IndexLine {
    public Boll() {
        super(new IndexConfig(20, 2));
    }

    @Override
    protected List<float[]> calculate(List<QuoteData> data, int[] p) {
        float[] close = closes(data);
        float[] mid = ma(close, p[0]);
        float[] up = new float[close.length];
        float[] dn = new float[close.length];
        for (int i = 0; i < close.length; i++) {
            // Bars before the first full window have no mean, so their bands stay NaN; this also
            // keeps j from going below 0.
            if (Float.isNaN(mid[i])) {
                up[i] = dn[i] = Float.NaN;
                continue;
            }
            double sum = 0;
            for (int j = i - p[0] + 1; j <= i; j++) {
                sum += (close[j] - mid[i]) * (close[j] - mid[i]);
            }
            // For example, closes 9, 10 and 11 with n 3 give a mean of 10 and a variance of 2/3,
            // so k 2 gives a width of about 1.63.
            float width = (float) (p[1] * Math.sqrt(sum / p[0]));
            up[i] = mid[i] + width;
            dn[i] = mid[i] - width;
        }
        return lines(mid, up, dn);
    }
}
