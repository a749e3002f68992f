package com.nortevio.data;

/**
 * An economic release in the financial calendar: when ("yyyy-MM-dd HH:mm"), where, what, its
 * importance (1 to 3) and its previous, forecast and actual values (actual "" until released).
 */
public class FinancialCalendar {
    public String time;
    public String country;
    public String title;
    public int importance;
    public String previous;
    public String forecast;
    public String actual;
}
