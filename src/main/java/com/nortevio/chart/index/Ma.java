/*
 * Gives one simple moving average of the close per configured period, 5, 10, 20 and 30 by default,
 * in the order of the periods.
 */
package com.nortevio.chart.index;

import com.nortevio.chart.model.QuoteData;

import java.util.ArrayList;
import java.util.List;

/** MA: the moving averages of the close over each period. */
public class Ma extends IndexLine {
    public Ma() {
        super(new IndexConfig(5, 10, 20, 30));
    }

    @Override
    protected List<float[]> calculate(List<QuoteData> data, int[] p) {
        float[] close = closes(data);
        List<float[]> result = new ArrayList<>();
        for (int n : p) {
            result.add(ma(close, n));
        }
        return result;
    }
}
