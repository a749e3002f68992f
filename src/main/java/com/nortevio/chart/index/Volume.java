package com.nortevio.chart.index;

import com.nortevio.chart.model.QuoteData;

import java.util.List;

/** VOLUME: each bar's volume and its moving averages; VOL (no parameters) the volume alone. */
public class Volume extends IndexLine {
    public Volume(IndexConfig config) {
        super(config);
    }

    @Override
    protected List<float[]> calculate(List<QuoteData> data, int[] p) {
        float[] volume = new float[data.size()];
        for (int i = 0; i < volume.length; i++) {
            volume[i] = data.get(i).volume;
        }
        List<float[]> result = lines(volume);
        for (int n : p) {
            result.add(ma(volume, n));
        }
        return result;
    }
}
