/*
 * Computes one BIAS line per configured period (6, 12 and 24 by default) from the closes and their
 * simple moving averages.
 */
package com.nortevio.chart.index;

import com.nortevio.chart.model.QuoteData;

import java.util.ArrayList;
import java.util.List;

/** BIAS of each period: how far the close lies from its moving average, in %. */
public class Bias extends IndexLine {
    public Bias() {
        super(new IndexConfig(6, 12, 24));
    }

    @Override
    protected List<float[]> calculate(List<QuoteData> data, int[] p) {
        float[] close = closes(data);
        List<float[]> result = new ArrayList<>();
        for (int n : p) {
            float[] ma = ma(close, n);
            float[] bias = new float[close.length];
            for (int i = 0; i < bias.length; i++) {
                // Stays NaN while the average lacks n bars, since NaN carries through; e.g. a
                // close of 10.5 over an MA of 10 gives 5.
                bias[i] = (close[i] - ma[i]) / ma[i] * 100;
            }
            result.add(bias);
        }
        return result;
    }
}
