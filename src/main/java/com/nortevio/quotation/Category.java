package com.nortevio.quotation;

/**
 * An instrument as the order screens and the small chart take it: id is the instrument's Ei as
 * text, bondCategory its trading sessions in minutes of the day ("1260-1440;0-60;540-615;...",
 * a session over midnight split at it), tradeId the trade code its callers set.
 */
public class Category {
    public String id;
    public String name;
    public int decimalDigits;
    public String bondCategory;
    public String tradeId;
    public String bidQuoteSide = "";
}
