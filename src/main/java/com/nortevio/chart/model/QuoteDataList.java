package com.nortevio.chart.model;

import java.util.ArrayList;
import java.util.List;

/** A chart response: the bars (oldest first) and the instrument's day info. */
public class QuoteDataList {
    public List<QuoteData> data = new ArrayList<>();
    public CategoryInfo info;
}
