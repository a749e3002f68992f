package com.nortevio.data;

/**
 * A finance news item (财经要闻) and the page it opens.
 */
public class ImportantEvent {
    public int id;
    public String title;
    public String introduction;
    public String url;
}
