package com.nortevio.data;

import com.nortevio.data.e.TopMessageType;

/**
 * A promotion shown once in the launch popup: its image and what a tap opens.
 */
public class TopMessage {
    public int id;
    public String title;
    public String url;
    private TopMessageType type = TopMessageType.NONE;
    private String imgUrl;
    private Detail detail = new Detail();

    public TopMessageType getType() {
        return type;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Detail getDetail() {
        return detail;
    }

    public static class Detail {
        private TradePlan plan;

        public TradePlan getPlan() {
            return plan;
        }
    }
}
