package com.nortevio.chart.index;

import com.nortevio.chart.model.QuoteData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An index computed from k-line bars (oldest first): compute() gives its lines, each a float[]
 * with one value per bar (NaN where the bar has too little history), and keeps them until clear().
 */
public abstract class IndexLine {
    private final IndexConfig config;
    private List<float[]> lines = Collections.emptyList();

    protected IndexLine(IndexConfig config) {
        this.config = config;
    }

    /** The user-set parameters; null for an index without them. */
    public IndexConfig getConfig() {
        return config;
    }

    public synchronized List<float[]> compute(List<QuoteData> data) {
        lines = calculate(data, params());
        return lines;
    }

    public synchronized void clear() {
        lines = Collections.emptyList();
    }

    protected int[] params() {
        return config == null ? new int[0] : config.getIndexValues();
    }

    protected abstract List<float[]> calculate(List<QuoteData> data, int[] p);

    protected static List<float[]> lines(float[]... lines) {
        List<float[]> list = new ArrayList<>();
        Collections.addAll(list, lines);
        return list;
    }

    protected static float[] closes(List<QuoteData> data) {
        float[] c = new float[data.size()];
        for (int i = 0; i < c.length; i++) {
            c[i] = data.get(i).close;
        }
        return c;
    }

    /** Simple moving average over n values; NaN for the first n - 1. */
    protected static float[] ma(float[] src, int n) {
        float[] out = new float[src.length];
        double sum = 0;
        for (int i = 0; i < src.length; i++) {
            sum += src[i];
            if (i >= n) {
                sum -= src[i - n];
            }
            out[i] = i >= n - 1 && n > 0 ? (float) (sum / n) : Float.NaN;
        }
        return out;
    }

    /** Exponential moving average, alpha 2 / (n + 1), starting at the first value. */
    protected static float[] ema(float[] src, int n) {
        return sma(src, n + 1, 2);
    }

    /** Weighted moving average Y = (m * X + (n - m) * Y') / n, starting at the first value. */
    protected static float[] sma(float[] src, int n, int m) {
        float[] out = new float[src.length];
        for (int i = 0; i < src.length; i++) {
            out[i] = i == 0 ? src[0] : (m * src[i] + (n - m) * out[i - 1]) / n;
        }
        return out;
    }
}
