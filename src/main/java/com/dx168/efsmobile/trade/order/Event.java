package com.dx168.efsmobile.trade.order;

/**
 * 委托与转账页面的总线事件
 */
public class Event {

    /**
     * 一笔银期转账成功
     */
    public static class TransefeSuccessEvent {
    }
}
