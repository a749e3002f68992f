/*
 * Bus event types passed between the trade pages through BusProvider; each carries only what its
 * receivers read.
 */
package com.dx168.efsmobile.trade;

import com.dx168.trade.model.MarketStatus;

/**
 * 交易页面之间的总线事件
 */
public class Event {

    /**
     * 选中的品种；index 为接收的下单页方向(0 买 1 卖)
     */
    public static class CategoryEvent {
        public String id;
        /**
         * Set by the poster after construction; left unset it is 0, the buy side.
         */
        public int index;

        public CategoryEvent(String id) {
            this.id = id;
        }
    }

    /**
     * TradeHelper 中的资金已更新
     */
    public static class TradeRefreshFundEvent {
    }

    /**
     * Posted with false by DXTradeSubscriber when the trade token expires; TradeLoginActivity sets
     * RESULT_OK on true.
     */
    public static class TradeLoginEvent {
        public final boolean isLogin;

        public TradeLoginEvent(boolean isLogin) {
            this.isLogin = isLogin;
        }
    }

    public static class TradeMarketStatusChanged {
        public final MarketStatus status;

        public TradeMarketStatusChanged(MarketStatus status) {
            this.status = status;
        }
    }

    /**
     * 转账页切换到 "transfer_in" 或 "transfer_out"
     */
    public static class JumpTransferEvent {
        public String direction;
    }

    /**
     * 与交易服务器的连接建立或断开
     */
    public static class TradeServeStatusChanged {
        public final boolean isConnected;

        public TradeServeStatusChanged(boolean isConnected) {
            this.isConnected = isConnected;
        }
    }
}
