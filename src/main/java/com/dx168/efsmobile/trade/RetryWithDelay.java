/*
 * Retry policy for Observable.retryWhen. Each error is either re-emitted, which ends the stream,
 * or turned into a timer whose tick resubscribes after a doubling delay.
 */
package com.dx168.efsmobile.trade;

import com.dx168.trade.TradeException;
import com.dx168.trade.model.ErrorCode;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * retryWhen 用：网络错误时重发，最多 maxRetries 次，间隔从 delayMillis 起每次加倍；服务器拒绝的
 * 请求不重发
 */
public class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {
    private final int maxRetries;
    private final int delayMillis;
    /**
     * Never reset, so it counts across every error this instance sees.
     */
    private int retryCount;

    public RetryWithDelay(int maxRetries, int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> errors) {
        return errors.flatMap(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(Throwable error) {
                // Any non-TradeException, such as an IO error, counts as retryable; a
                // TradeException counts only when its code is NETWORK_ERROR.
                boolean refused = error instanceof TradeException && ((TradeException) error).errorCode != ErrorCode.NETWORK_ERROR;
                if (refused || retryCount >= maxRetries) {
                    return Observable.error(error);
                }
                // The delay is delayMillis shifted left by the count before it increments. With
                // 500 ms and 3 retries, the waits are 500, 1000 and 2000 ms, and the fourth error
                // is re-emitted.
                return Observable.timer((long) delayMillis << retryCount++, TimeUnit.MILLISECONDS);
            }
        });
    }
}
