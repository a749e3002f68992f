package com.nortevio.chart.lsp.bean;

import com.nortevio.chart.util.GsonUtil;

/** The long/short proportion (多空比) of an instrument: the long share as a fraction and its time. */
public class LspInfo implements Jsonable {
    private String buyRatio;
    /** Epoch seconds. */
    private String updatetime;

    public String getBuyRatio() {
        return buyRatio;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    @Override
    public String toJson() {
        return GsonUtil.getGson().toJson(this);
    }
}
