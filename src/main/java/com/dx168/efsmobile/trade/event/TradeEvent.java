/*
 * Event types for messages pushed by the trade server; DelegateCallbackEvent wraps one order or
 * cancel report.
 */
package com.dx168.efsmobile.trade.event;

import com.dx168.trade.model.QHDelegateCallbackInfo;

/**
 * 交易服务器推送的事件
 */
public class TradeEvent {

    /**
     * 报单或撤单的回报
     */
    public static class DelegateCallbackEvent {
        private final QHDelegateCallbackInfo info;

        public DelegateCallbackEvent(QHDelegateCallbackInfo info) {
            this.info = info;
        }

        public QHDelegateCallbackInfo getInfo() {
            return info;
        }

        /**
         * False when the report is null, so receivers can test success without checking for null
         * first.
         */
        public boolean isSuccess() {
            return info != null && info.isSuccess();
        }
    }
}
