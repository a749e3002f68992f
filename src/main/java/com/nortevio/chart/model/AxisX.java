package com.nortevio.chart.model;

import java.util.List;

/** The labels of a time axis, each at its time in ms. */
public class AxisX {
    public final List<Label> labels;

    public AxisX(List<Label> labels) {
        this.labels = labels;
    }

    public static class Label {
        public final long pos;
        public final String text;

        public Label(long pos, String text) {
            this.pos = pos;
            this.text = text;
        }
    }
}
