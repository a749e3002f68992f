package com.nortevio.chart.widget.lineTypeNew;

/** A popup entry: the line type value and what the entry shows. */
public class KeyLineValueCombine {
    private final String key;
    private final LineTypeTemp value;

    public KeyLineValueCombine(String key, LineTypeTemp value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public LineTypeTemp getValue() {
        return value;
    }
}
