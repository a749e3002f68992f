/*
 * Each public method maps one trade command to request, which returns a cold Observable.
 * Subscribing registers a TradeListener on the shared TradeProxy and then sends the command. Reply
 * packets whose id matches the reply command drive the subscriber until a last packet, an error
 * result, a timeout or unsubscription removes the listener. Nothing is sent before subscription,
 * and each new subscription sends again.
 */
package com.dx168.trade;

import android.app.Activity;

import com.dx168.trade.listener.TradeListener;
import com.dx168.trade.model.LoginResult;
import com.dx168.trade.model.OrderResult;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.QHBankInfo;
import com.dx168.trade.model.QHHoldingInfo;
import com.dx168.trade.model.Result;
import com.dx168.trade.model.UserFundInfo;
import com.dx168.trade.model.gg.QueryTradeBean;
import com.dx168.trade.network.Command;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * 交易请求。每个请求在订阅时经 TradeProxy 发出；应答包既交给 TradeProxy 上的监听器，也由返回的
 * Observable 发出：成功或无数据(EMPTY)的包逐个 onNext，IsLast 的包之后 onCompleted；其他返回码以
 * TradeException 结束。未连接、应答超时也以 TradeException(-1) 结束
 */
public class TradeApi {
    /**
     * RxJava's timeout restarts with each item, so 15 seconds is allowed until the first reply and
     * again between replies.
     */
    private static final long TIMEOUT_SECONDS = 15;

    public static Observable<LoginResult> login(Parameter.LoginParamter parameter) {
        // Most requests wait on the command they sent. Only the two transfers wait on a separate
        // reply command.
        return request(Command.LOGIN, Command.LOGIN, parameter);
    }

    public static Observable<UserFundInfo> getFund_new() {
        return request(Command.QUERY_FUND, Command.QUERY_FUND, new Parameter());
    }

    public static Observable<QHHoldingInfo> getHoldingList() {
        return request(Command.QUERY_HOLDING, Command.QUERY_HOLDING, new Parameter());
    }

    /**
     * 报单；成交、撤单等状态另以 ORDER_CALLBACK 推送。activity 为发起的页面
     */
    public static Observable<Result> createQHOrder(Parameter.QHCreateOrderParameter parameter, Activity activity) {
        return request(Command.ORDER_INSERT, Command.ORDER_INSERT, parameter);
    }

    /**
     * 撤单；结果另以 ORDER_CALLBACK 推送。activity 为发起的页面
     */
    public static Observable<Result> handleOrder(Parameter.HandleOrderParameter parameter, Activity activity) {
        return request(Command.ORDER_ACTION, Command.ORDER_ACTION, parameter);
    }

    public static Observable<OrderResult> queryOrder(Parameter.QueryOrderParameter parameter) {
        return request(Command.QUERY_ORDER, Command.QUERY_ORDER, parameter);
    }

    public static Observable<QueryTradeBean> getOrderQuery(Parameter.OrderQueryParameter parameter) {
        return request(Command.QUERY_TRADE, Command.QUERY_TRADE, parameter);
    }

    public static Observable<QHBankInfo> queryBankInfo() {
        return request(Command.QUERY_BANK, Command.QUERY_BANK, new Parameter());
    }

    public static Observable<Result> queryTransferRecord() {
        return request(Command.QUERY_TRANSFER_RECORD, Command.QUERY_TRANSFER_RECORD, new Parameter.TransferRecordParameter());
    }

    /**
     * 结算单确认
     */
    public static Observable<Result> confirmTrade() {
        return request(Command.CONFIRM_SETTLEMENT, Command.CONFIRM_SETTLEMENT, new Parameter());
    }

    /**
     * 银行转期货，需银行密码和资金密码
     */
    public static Observable<Result> transferIn(Parameter.OutInFundParameter parameter) {
        // Sets type on the caller's own parameter object: 0 for bank to futures, 1 in transferOut.
        parameter.type = 0;
        // The reply arrives under TRANSFER_IN_BACK, not under TRANSFER_IN.
        return request(Command.TRANSFER_IN, Command.TRANSFER_IN_BACK, parameter);
    }

    /**
     * 期货转银行，需资金密码
     */
    public static Observable<Result> transferOut(Parameter.OutInFundParameter parameter) {
        parameter.type = 1;
        return request(Command.TRANSFER_OUT, Command.TRANSFER_OUT_BACK, parameter);
    }

    /**
     * 修改交易密码
     */
    public static Observable<Result> modifyPassword(Parameter.ModifyPasswordParameter parameter) {
        return request(Command.MODIFY_PASSWORD, Command.MODIFY_PASSWORD, parameter);
    }

    /**
     * 修改资金密码
     */
    public static Observable<Result> modifyFundPassword(Parameter.ModifyFundPwdParameter parameter) {
        return request(Command.MODIFY_FUND_PASSWORD, Command.MODIFY_FUND_PASSWORD, parameter);
    }

    private static <T extends Result> Observable<T> request(final Command command, final Command reply, final Parameter parameter) {
        // With unsafeCreate, the OnSubscribe itself must honour unsubscription, which the
        // Subscriptions hook below does.
        return Observable.unsafeCreate(new Observable.OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> subscriber) {
                final TradeProxy proxy = TradeProxy.getInstance();
                // Each subscription gets its own listener, which holds that subscription's
                // subscriber.
                final TradeListener waiter = new TradeListener() {
                    @Override
                    public boolean accept(int cmd) {
                        // Filters only by the reply command's id.
                        return cmd == reply.getId();
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onProcess(int cmd, Result result) {
                        // EMPTY counts as data, so a query with nothing to return emits an empty
                        // result instead of failing.
                        if (result.isSuccess() || result.isEmpty()) {
                            subscriber.onNext((T) result);
                            // A multi-packet reply emits every packet and completes at the one
                            // marked last. Until then the listener stays registered.
                            if (result.isLast()) {
                                proxy.removePacketListener(this);
                                subscriber.onCompleted();
                            }
                        } else {
                            // Any other state removes the listener and ends the stream with the
                            // server's state and message.
                            proxy.removePacketListener(this);
                            subscriber.onError(TradeException.of(result));
                        }
                    }
                };
                // Unsubscribing, whether by the caller or by timeout switching to its fallback,
                // removes the listener.
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        proxy.removePacketListener(waiter);
                    }
                }));
                // The listener is registered before send, so a reply that comes right back is not
                // missed.
                proxy.addPacketListener(waiter);
                // A false return means nothing was sent, so the stream fails at once instead of
                // waiting for the timeout.
                if (!proxy.send(command, reply, parameter)) {
                    proxy.removePacketListener(waiter);
                    subscriber.onError(TradeException.network("网络异常，请检查网络连接"));
                }
            }
        }).timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS, Observable.<T>error(TradeException.network("请求超时")));
    }
}
