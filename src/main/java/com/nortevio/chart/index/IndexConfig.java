package com.nortevio.chart.index;

/** The user-set parameters of an index (periods and the like) and their defaults. */
public class IndexConfig {
    private final int[] defaultValues;
    private int[] values;

    public IndexConfig(int... defaultValues) {
        this.defaultValues = defaultValues;
        this.values = defaultValues.clone();
    }

    public int[] getIndexValues() {
        return values.clone();
    }

    public int[] getDefaultIndexValues() {
        return defaultValues.clone();
    }

    /** Values of another length than the defaults are ignored. */
    public void setIndexValues(int[] values) {
        if (values != null && values.length == defaultValues.length) {
            this.values = values.clone();
        }
    }
}
