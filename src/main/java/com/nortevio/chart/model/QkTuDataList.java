package com.nortevio.chart.model;

import java.util.ArrayList;
import java.util.List;

/** The qian-kun picture (乾坤图): the signal of each bar on its own trend line. */
public class QkTuDataList {
    public List<QkData> data = new ArrayList<>();
}
