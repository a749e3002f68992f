package com.nortevio.data;

/**
 * A published activity (home and discover banners): its image and the page it opens.
 */
public class DxActivity {
    public int id;
    public String title;
    public String img;
    public String url;
    public long updateTime;
}
