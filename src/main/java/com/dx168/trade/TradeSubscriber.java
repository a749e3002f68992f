/*
 * Adapts RxJava subscribers for trade requests: completion is ignored, and each error reaches the
 * typed onError, with any other throwable replaced by a network TradeException.
 */
package com.dx168.trade;

import rx.Subscriber;

/**
 * 交易请求的订阅者：错误一律以 TradeException 交给 onError(TradeException)
 */
public abstract class TradeSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {
        onError(e instanceof TradeException ? (TradeException) e : TradeException.network("网络异常，请稍后再试"));
    }

    public abstract void onError(TradeException e);
}
