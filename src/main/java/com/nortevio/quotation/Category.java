package com.nortevio.quotation;

/**
 * An instrument as the order screens and the small chart take it: id is the instrument's Ei as
 * text, bondCategory its trading sessions as the chart takes them (InstCode.TradeTimeTs:
 * "start-end;..." in epoch seconds), tradeId the trade code its callers set.
 */
public class Category {
    public String id;
    public String name;
    public int decimalDigits;
    public String bondCategory;
    public String tradeId;
    public String bidQuoteSide = "";
}
