package com.nortevio.chart.model;

import java.util.ArrayList;
import java.util.List;

public class ByDataList {
    public List<ByData> data = new ArrayList<>();
    public Info info = new Info();

    public static class Info {
        public String categoryId;
        public String lineType;
    }

    /** A new list holding the same items and the same info values. */
    public ByDataList copy() {
        ByDataList t = new ByDataList();
        t.data = new ArrayList<>(data);
        t.info.categoryId = info.categoryId;
        t.info.lineType = info.lineType;
        return t;
    }
}
