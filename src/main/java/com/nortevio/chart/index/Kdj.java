package com.nortevio.chart.index;

import com.nortevio.chart.model.QuoteData;

import java.util.List;

/**
 * KDJ(n, m1, m2): RSV = (C - lowest low of n) / (highest high of n - lowest low of n) * 100,
 * K = SMA(RSV, m1, 1), D = SMA(K, m2, 1) (both starting at 50), J = 3K - 2D.
 */
public class Kdj extends IndexLine {
    public Kdj() {
        super(new IndexConfig(9, 3, 3));
    }

    @Override
    protected List<float[]> calculate(List<QuoteData> data, int[] p) {
        int size = data.size();
        float[] k = new float[size];
        float[] d = new float[size];
        float[] j = new float[size];
        float prevK = 50;
        float prevD = 50;
        for (int i = 0; i < size; i++) {
            float high = data.get(i).high;
            float low = data.get(i).low;
            for (int x = Math.max(0, i - p[0] + 1); x < i; x++) {
                high = Math.max(high, data.get(x).high);
                low = Math.min(low, data.get(x).low);
            }
            float rsv = high == low ? 50 : (data.get(i).close - low) / (high - low) * 100;
            k[i] = prevK = ((p[1] - 1) * prevK + rsv) / p[1];
            d[i] = prevD = ((p[2] - 1) * prevD + prevK) / p[2];
            j[i] = 3 * k[i] - 2 * d[i];
        }
        return lines(k, d, j);
    }
}
