/*
 * Hears LOGIN replies and passes each one on with TradeProxy's reLogin flag, read when the reply
 * is handled; this tells a user's login from an automatic resend.
 */
package com.dx168.trade.listener;

import com.dx168.trade.TradeProxy;
import com.dx168.trade.model.Result;
import com.dx168.trade.network.Command;

/**
 * 登录的应答。isReLogin 为 true 时是断线重连后 TradeProxy 自动重发的登录
 */
public abstract class LoginListener extends TradeListener {

    @Override
    public boolean accept(int cmd) {
        return cmd == Command.LOGIN.getId();
    }

    @Override
    public void onProcess(int cmd, Result result) {
        onProcess(result, TradeProxy.getInstance().isReLogin());
    }

    public abstract void onProcess(Result result, boolean isReLogin);
}
