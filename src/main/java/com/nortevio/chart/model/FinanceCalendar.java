package com.nortevio.chart.model;

/** A finance-calendar event shown on the time-sharing chart at its publish time. */
public class FinanceCalendar {
    public long publishTimeMs;
}
