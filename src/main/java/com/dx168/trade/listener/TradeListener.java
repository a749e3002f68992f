/*
 * Subclasses choose commands in accept; TradeProxy.send also checks accept against a request's
 * reply command to decide which listeners get onFailure.
 */
package com.dx168.trade.listener;

import com.dx168.trade.model.Result;

/**
 * 交易包监听器，由 TradeProxy.addPacketListener 注册。每个包按其命令的应答类型解析后交给接受该命令
 * 的监听器，在连接的读线程上调用
 */
public abstract class TradeListener {

    /**
     * 是否接收此命令号的包
     */
    public abstract boolean accept(int cmd);

    public abstract void onProcess(int cmd, Result result);

    /**
     * 请求未能发出(未连接)
     */
    public void onFailure() {
    }
}
