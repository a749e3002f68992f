package com.nortevio.chart.model;

/** NORMAL loads the latest data, HISTORY pages back before it, FUTURE asks for what came after. */
public enum QueryType {
    NORMAL("0"), HISTORY("1"), FUTURE("2");

    public final String value;

    QueryType(String value) {
        this.value = value;
    }
}
