package com.nortevio.chart.index;

import com.nortevio.chart.model.QuoteData;

import java.util.List;

/** TJ (太极): the fast (yang) and slow (yin) exponential averages of the close, periods from TjConfig. */
public class Tj extends IndexLine {
    public Tj() {
        super(null);
    }

    @Override
    protected int[] params() {
        return TjConfig.getInstance().getParams();
    }

    @Override
    protected List<float[]> calculate(List<QuoteData> data, int[] p) {
        float[] close = closes(data);
        return lines(ema(close, p[0]), ema(close, p[1]));
    }
}
