/*
 * Shows the transfer record list through a RecordAdapter. loadData only sends the query; the
 * records arrive one per packet through mTransferDetailListener. The listener collects them in
 * datas and, on the packet marked last, copies them into the adapter on the UI thread. An empty
 * reply shows the empty row, and a failed reply shows the error row, whose tap calls reload. Loads
 * run on resume while visible, when the tab is shown again, and on reload.
 */
package com.dx168.efsmobile.trade.transfer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.trade.DXTradeSubscriber;
import com.dx168.efsmobile.trade.order.Event;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeException;
import com.dx168.trade.TradeProxy;
import com.dx168.trade.listener.TransferDetailListener;
import com.dx168.trade.model.Result;
import com.dx168.trade.model.TransferRecordResult;
import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 摘要：转账记录
 */

public class TransferRecordFragment extends BaseFragment implements RecordAdapter.ReloadListener {
    @InjectView(R.id.recycler_view)
    RecyclerView recyclerView;
    RecordAdapter recordAdapter;
    private Subscription subscription;
    /**
     * Synchronized because packets may add to it on the listener's thread while the UI thread
     * clears it.
     */
    private List<TransferRecordResult> datas = Collections.synchronizedList(new ArrayList<TransferRecordResult>());

    TransferDetailListener mTransferDetailListener = new TransferDetailListener() {
        @Override
        public void onProcess(final TransferRecordResult result) {
            if (result != null) {
                if (result.isSuccess()) {   //成功
                    // Records accumulate until one reports isLast; nothing reaches the adapter
                    // before then.
                    datas.add(result);
                    if (result.isLast()) {  //最后一条显示列表
                        getView().post(new Runnable() {
                            @Override
                            public void run() {
                                // setData copies the elements, so clearing datas afterwards leaves
                                // the shown list intact and ready for the next batch;
                                // notifyShowEmpty only takes effect if the batch was empty.
                                recordAdapter.setData(datas);
                                recordAdapter.notifyShowEmpty();
                                clearData();
                            }
                        });
                    }
                } else {
                    // A reply that is not a success but is empty means there are no records; any
                    // other failure shows the error row.
                    if (result.isEmpty()) {
                        getView().post(new Runnable() {
                            @Override
                            public void run() {
                                recordAdapter.clearData();
                                recordAdapter.notifyShowEmpty();
                            }
                        });
                    } else {
                        onFailure();
                    }
                }
            }
        }

        @Override
        public void onFailure() {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    recordAdapter.notifyShowError();
                }
            });
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transfer_record, container, false);
        ButterKnife.inject(this, view);
        recordAdapter = new RecordAdapter();
        // The adapter's error row calls back into reload here.
        recordAdapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(recordAdapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        if (subscription != null) {
            subscription.unsubscribe();
        }
        TradeProxy.getInstance().removePacketListener(mTransferDetailListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is added before the first query (onResume), so replies to it are received.
        TradeProxy.getInstance().addPacketListener(mTransferDetailListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume while the parent page is off screen or this tab is hidden sends no query;
        // onHiddenChanged loads when the tab is shown.
        if (getParentFragment().getUserVisibleHint() && !isHidden()) {
            loadData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // getView and isAdded guard against a show that happens before the view exists or after
        // the fragment is detached.
        if (!hidden && getView() != null && isAdded()) {
            loadData();
        }
    }

    private void loadData() {
        // Clearing first drops records left over from an unfinished batch, so they are not mixed
        // with the new reply.
        clearData();
        Observable<Result> mObservable = TradeApi.queryTransferRecord()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // onNext ignores its result: the records come through mTransferDetailListener, not through
        // this observable.
        subscription = mObservable.subscribe(new DXTradeSubscriber<Result>(getActivity()) {
            @Override
            public void onNext(Result result) {
            }

            @Override
            public void onError(TradeException exception) {
                super.onError(exception);
            }
        });
    }

    private void clearData() {
        datas.clear();
    }

    @Subscribe
    public void onOrderStateChanged(Event.TransefeSuccessEvent event) {
        loadData();
    }

    @Override
    public void reload() {
        // Puts the progress row back in place of the error row before querying; this works because
        // the error row only shows while the list is empty.
        recordAdapter.notifyShowProgress();
        loadData();
    }
}
