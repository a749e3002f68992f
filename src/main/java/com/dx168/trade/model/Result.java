/*
 * Common envelope for server responses: Gson fills errorCode, errorMsg, IsLast and the DATES
 * payload, and isSuccess, isEmpty and isLast compare them with StatusCode ids. ListResult carries
 * list payloads under DATAS or body.
 */
package com.dx168.trade.model;

import com.nortevio.data.Jsonable;
import com.dx168.trade.TradeGsonHelper;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 服务器返回的结果，封装实体类
 */
public class Result<T> implements Jsonable {

    @SerializedName("ADAPTER")
    public String adapter;
    /**
     * Starts at -1, which is neither a success nor an empty code, so a response without errorCode
     * reads as a failure.
     */
    @SerializedName("errorCode")
    public int state = -1;  //返回的状态码 成功为：0
    @SerializedName("errorMsg")
    public String msg = "";  //返回的信息 成功为：“Success"
    @SerializedName("IsLast")
    public int isLast = -1; //是否是最后一条消息 0：还有，1：最后一条,当上一条的 IsLast 返回为 1 的时候，就不需要再向 iRocket 发起请求了
    @SerializedName("yg_trade_key")
    public String ygTradeKey;
    @SerializedName("uname")
    public String uname;//昵称
    @SerializedName("DATES")
    public T data;//内容数据

    /**
     * Only 1 counts as last; 0 and the -1 default both mean more is coming.
     */
    public boolean isLast() {
        return isLast == 1;
    }

    /**
     * True for 0 or 99999; any other code, including the -1 default, is a failure.
     */
    public boolean isSuccess() {
        return state == StatusCode.SUCCESS.getId() || state == StatusCode.EXECUTE_SUCCESS.getId();
    }


    public boolean isEmpty() {
        return state == StatusCode.EMPTY.getId();
    }

    public static class OrderData { //不占用节点
        @SerializedName("SERIALNO")
        public String serialno;

        @SerializedName("FDATE")
        public Date fdate;
    }

    /**
     * Extends the raw Result, so this T types only datas and body; both lists start empty, so a
     * missing key leaves them empty rather than null.
     */
    public static class ListResult<T> extends Result {
        @SerializedName("DATAS")
        public List<T> datas = new ArrayList<T>(); //数据，大部分的返回数据都封装为数组的形式

        @SerializedName("body")
        public List<T> body = new ArrayList<T>();
    }

    @Override
    public String toJson() {
        Gson gson = TradeGsonHelper.getGson();
        return NBSGsonInstrumentation.toJson(gson, this);
    }
}
