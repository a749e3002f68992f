/*
 * Holds parsed qian-kun signals in a list that starts empty.
 */
package com.nortevio.chart.model;

import java.util.ArrayList;
import java.util.List;

public class QkDataList {
    public List<QkData> data = new ArrayList<>();
}
