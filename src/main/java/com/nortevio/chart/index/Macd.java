/*
 * Computes DIF, DEA and the MACD histogram from exponential averages of the close, with periods
 * 12, 26 and 9 by default.
 */
package com.nortevio.chart.index;

import com.nortevio.chart.model.QuoteData;

import java.util.List;

/** MACD(short, long, m): DIF = EMA(short) - EMA(long), DEA = EMA(DIF, m), MACD = 2 (DIF - DEA). */
public class Macd extends IndexLine {
    public Macd() {
        super(new IndexConfig(12, 26, 9));
    }

    @Override
    protected List<float[]> calculate(List<QuoteData> data, int[] p) {
        float[] close = closes(data);
        // Both averages start at the first close, so DIF starts at 0 and has no NaN warm-up bars.
        float[] fast = ema(close, p[0]);
        float[] slow = ema(close, p[1]);
        float[] dif = new float[close.length];
        for (int i = 0; i < dif.length; i++) {
            dif[i] = fast[i] - slow[i];
        }
        float[] dea = ema(dif, p[2]);
        float[] macd = new float[close.length];
        for (int i = 0; i < macd.length; i++) {
            macd[i] = 2 * (dif[i] - dea[i]);
        }
        return lines(dif, dea, macd);
    }
}
