/*
 * Computes one RSI line per configured period from the bar-to-bar changes of the close, each
 * smoothed by sma with weight 1.
 */
package com.nortevio.chart.index;

import com.nortevio.chart.model.QuoteData;

import java.util.ArrayList;
import java.util.List;

/** RSI of each period: SMA(rise, n, 1) / SMA(|change|, n, 1) * 100 of the close. */
public class Rsi extends IndexLine {
    public Rsi() {
        super(new IndexConfig(6, 12, 24));
    }

    @Override
    protected List<float[]> calculate(List<QuoteData> data, int[] p) {
        float[] close = closes(data);
        float[] rise = new float[close.length];
        float[] move = new float[close.length];
        // The loop starts at 1 because the first bar has no prior close, so its rise and move stay
        // 0.
        for (int i = 1; i < close.length; i++) {
            rise[i] = Math.max(close[i] - close[i - 1], 0);
            move[i] = Math.abs(close[i] - close[i - 1]);
        }
        List<float[]> result = new ArrayList<>();
        for (int n : p) {
            float[] up = sma(rise, n, 1);
            float[] all = sma(move, n, 1);
            float[] rsi = new float[close.length];
            for (int i = 0; i < rsi.length; i++) {
                // The first bar is NaN, and a stretch with no movement gives 50 instead of
                // dividing by zero; e.g. a smoothed rise of 0.3 over a smoothed move of 0.6 gives
                // 50.
                rsi[i] = i == 0 ? Float.NaN : all[i] == 0 ? 50 : up[i] / all[i] * 100;
            }
            result.add(rsi);
        }
        return result;
    }
}
