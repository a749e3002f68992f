/*
 * Response carrying an order status; needDealWith is true only for a non-empty status other than
 * "a" or "b".
 */
package com.dx168.trade.model;

import android.text.TextUtils;

public class QHDelegateCallbackInfo extends Result {
    //撤单
    public String OrderStatus = "";

    public boolean needDealWith(){
        return !TextUtils.isEmpty(OrderStatus) && !"a".equals(OrderStatus) &&
                !"b".equals(OrderStatus);
    }
}
