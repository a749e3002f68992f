package com.nortevio.chart.index;

import android.text.TextUtils;

import com.nortevio.chart.model.QuoteData;

import java.util.List;

/**
 * VOLUME: each bar's own volume and its moving averages; VOL (no parameters) the volume alone. A
 * minute bar's volume is its trade day's running total, so, as the crosshair reads it, a bar of
 * the same trade day as the one before has the difference (never below 0), any other its volume.
 */
public class Volume extends IndexLine {
    public Volume(IndexConfig config) {
        super(config);
    }

    @Override
    protected List<float[]> calculate(List<QuoteData> data, int[] p) {
        float[] volume = new float[data.size()];
        for (int i = 0; i < volume.length; i++) {
            QuoteData bar = data.get(i);
            boolean sameDay = i > 0 && TextUtils.equals(bar.tradeDay, data.get(i - 1).tradeDay);
            volume[i] = sameDay ? Math.max(0, bar.volume - data.get(i - 1).volume) : bar.volume;
        }
        List<float[]> result = lines(volume);
        for (int n : p) {
            result.add(ma(volume, n));
        }
        return result;
    }
}
