/*
 * Subscriber base for trade requests made by pages. An expired-token error signs out of trading,
 * shows the server's message and posts a logged-out TradeLoginEvent. Other errors do nothing here,
 * and subclasses add their own handling.
 */
package com.dx168.efsmobile.trade;

import android.content.Context;

import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.trade.TradeException;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.TradeSubscriber;
import com.dx168.trade.model.ErrorCode;
import com.nortevio.tools.BusProvider;

/**
 * 页面用的交易订阅者：口令失效时退出交易登录并提示重新登录
 */
public abstract class DXTradeSubscriber<T> extends TradeSubscriber<T> {
    private final Context context;

    public DXTradeSubscriber(Context context) {
        // Keeps only the application context so a late reply does not hold the page; with a null
        // context, token expiry is ignored.
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    public void onError(TradeException e) {
        if (e.errorCode == ErrorCode.TOKEN_IS_EXPIRED && context != null) {
            TradeHelper.tradeSignOut(context);
            ToastUtil.getInstance().showToast(e.msg);
            BusProvider.getInstance().post(new Event.TradeLoginEvent(false));
        }
    }
}
