/*
 * Wraps the repeating long/short proportion request in one RxJava subscription. fetchNormal
 * replaces any running poll and releaseResource ends it; both are synchronized, so the
 * subscription field is swapped by one thread at a time.
 */
package com.nortevio.chart.dataCenter;

import com.nortevio.chart.config.UserPermission;
import com.nortevio.chart.lsp.bean.LspInfo;
import com.nortevio.chart.service.ServiceAdapter;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Polls the long/short proportion of an instrument for the signed-in user every minute until
 * releaseResource(); each answer, or failure (no permission among them), goes to the listener on
 * the main thread.
 */
public class LspDataCenter {
    private final String categoryId;
    private final OnLspListener listener;
    /**
     * Null while no poll runs; only fetchNormal sets it.
     */
    private Subscription subscription;

    public LspDataCenter(String categoryId, OnLspListener listener) {
        this.categoryId = categoryId;
        this.listener = listener;
    }

    public synchronized void fetchNormal() {
        // Ending the previous poll first keeps a second call from leaving two intervals running,
        // each calling the listener.
        releaseResource();
        // interval(0, ...) fires at once, then every LSP_INTERVAL seconds on the io scheduler. The
        // username is read anew on each tick, and onErrorReturn inside flatMap turns a failure
        // into an item, so one failed request does not end the interval.
        subscription = Observable.interval(0, Constants.LSP_INTERVAL, TimeUnit.SECONDS, Schedulers.io())
                .flatMap(tick -> ServiceAdapter.getLspService().getLspInfo(categoryId, UserPermission.getInstance().username)
                        .map(info -> (Object) info)
                        .onErrorReturn(e -> e))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> {
                    // Anything other than an LspInfo here is the Throwable from onErrorReturn, so
                    // the listener gets onError without its details.
                    if (answer instanceof LspInfo) {
                        listener.onSuccess((LspInfo) answer);
                    } else {
                        listener.onError();
                    }
                });
    }

    public synchronized void releaseResource() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public interface OnLspListener {
        void onSuccess(LspInfo lspInfo);

        void onError();
    }
}
