package com.nortevio.chart.widget.lineTypeNew;

/** A line type value and the paid index it offers ("tj", "qk", "by", ... or ""). */
public class KeyValueCombine {
    private final String key;
    private final String value;

    public KeyValueCombine(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
