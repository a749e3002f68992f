/*
 * Shows the day's executed trades in a swipe-refreshable list with progress, empty and error
 * states. Each load sends TradeApi.getOrderQuery over a whole-day time window; rows come back
 * packet by packet through mQueryTradeListener, registered with TradeProxy from initViews until
 * onDestroyView. Successful packets build up in datas. The last packet triggers a decimalNum
 * lookup per row, then a UI-thread sort, newest first, before a copy of the rows goes to the
 * adapter. Loads start 1500 ms after view creation, on becoming visible, on swipe refresh and from
 * the retry button.
 */
package com.dx168.efsmobile.trade.order;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.activeandroid.query.Select;
import com.nortevio.data.customequote.InstCodeSQ;
import com.cmad.swipe.SwipeRefreshLayout;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.trade.DXTradeSubscriber;
import com.dx168.efsmobile.trade.order.adapter.OrderQueryAdapter;
import com.dx168.efsmobile.trade.view.FullyLinearLayoutManager;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeException;
import com.dx168.trade.TradeProxy;
import com.dx168.trade.listener.QueryTradeListener;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.Result;
import com.dx168.trade.model.gg.QueryTradeBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.vang.progressswitcher.ProgressWidget;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 查询fragment
 */
public class OrderQueryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = OrderQueryFragment.class.getSimpleName();


    @InjectView(R.id.rv_qh_list)
    RecyclerView qhListView;

    @InjectView(R.id.progress_widget)
    ProgressWidget progressWidget;

    @InjectView(R.id.swipe_container_view)
    SwipeRefreshLayout swipeLayout;

    private OrderQueryAdapter adapter;
    /**
     * Holds the latest query subscription; loadData overwrites it, and onDestroyView unsubscribes
     * the current one.
     */
    private Subscription subscription;
    private Subscription timerSubscription;

    /**
     * Collects trade packets until the last one arrives; the synchronized wrapper covers single
     * calls, and onProcess locks it explicitly while iterating.
     */
    private List<QueryTradeBean> datas = Collections.synchronizedList(new ArrayList<QueryTradeBean>());

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_query_qh, container, false);
        // Binds the injected views, which initViews needs; onDestroyView resets them to null,
        // hence the null checks in the posted runnables.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        progressWidget.showProgress();

        // Runs the first query 1500 ms after the view is ready; loadData moves the request to io
        // and its callbacks to the main thread.
        timerSubscription = Observable.timer(1500, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                loadData();
            }
        });
    }

    private void loadData() {
        // Empties the buffer so a new response starts from zero rows.
        clearData();
        Parameter.OrderQueryParameter parameter = new Parameter.OrderQueryParameter();
        // The window is a time-of-day span, from 00:00:00 to 24:00:00, covering the whole day.
        parameter.startDate = "00:00:00";
        parameter.endDate = "24:00:00";
        // onNext ignores the Result. Rows arrive through mQueryTradeListener, which initViews
        // registers.
        subscription = TradeApi.getOrderQuery(parameter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DXTradeSubscriber<Result>(getActivity()) {
                    @Override
                    public void onNext(Result result) {
                    }

                    @Override
                    public void onError(TradeException e) {
                        super.onError(e);
                    }
                });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only reloads; unlike registration, which happens once in initViews, the listener stays
        // attached while the fragment is hidden.
        if (isVisibleToUser) {
            loadData();
        }
    }

    /**
     * Must run after ButterKnife.inject, because every view used here is an injected field.
     */
    private void initViews() {
        swipeLayout.setOnRefreshListener(this);

        {
            ImageView ivProgress = (ImageView) progressWidget.findViewById(R.id.iv_progress);
            // Assumes the iv_progress background is an AnimationDrawable; it is kept so
            // onDestroyView can stop it.
            animationDrawable = (AnimationDrawable) ivProgress.getBackground();
            animationDrawable.start();
        }
        progressWidget.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                progressWidget.showProgress();
                loadData();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        qhListView.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        adapter = new OrderQueryAdapter(getActivity());
        qhListView.setAdapter(adapter);

        // The single registration of the packet listener; onDestroyView removes it.
        TradeProxy.getInstance().addPacketListener(mQueryTradeListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener before resetting views keeps later packets from reaching a
        // fragment without views.
        TradeProxy.getInstance().removePacketListener(mQueryTradeListener);
        ButterKnife.reset(this);
        if (subscription != null) {
            subscription.unsubscribe();
        }
        timerSubscription.unsubscribe();
        animationDrawable.stop();
    }

    private void clearData() {
        datas.clear();
    }


    @Override
    public void onRefresh() {
        loadData();
        // 1s后如果还没有回包，自动释放刷新状态
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // swipeLayout may be null by then if the view was destroyed within the 1000 ms.
                if (swipeLayout != null) {
                    swipeLayout.setRefreshing(false);
                }
            }
        }, 1000);
    }

    AnimationDrawable animationDrawable;

    /**
     * Handles each packet. Success packets are appended, and the last one publishes the batch. A
     * non-success empty packet shows the empty state, and any other non-success packet goes to
     * onFailure. Null packets are ignored.
     */
    QueryTradeListener mQueryTradeListener = new QueryTradeListener() {
        @Override
        public void onProcess(QueryTradeBean result) {
            if (result != null) {
                if (result.isSuccess()) {

                    // One row per success packet, the last included, so five success packets yield
                    // five rows.
                    OrderQueryFragment.this.datas.add(result);
                    if (result.isLast()) {
                        // Iteration over a synchronized list is not guarded by the wrapper, so its
                        // monitor is held for the whole loop.
                        synchronized (OrderQueryFragment.this.datas) {
                            for (QueryTradeBean data : OrderQueryFragment.this.datas) {
                                // Finds the instrument in the local InstCodeSQ table and copies
                                // its decimalNum; without a match, the row keeps its own value.
                                List<InstCodeSQ> sqResult = new Select().from(InstCodeSQ.class).where(
                                        "stockId = ?", data.InstrumentID).execute();
                                if (sqResult != null && sqResult.size() > 0) {
                                    data.decimalNum = sqResult.get(0).decimalNum;
                                }
                            }
                        }
                        // Sorting and adapter updates happen on the UI thread that owns the view.
                        getView().post(new Runnable() {
                            @Override
                            public void run() {
                                // Normally true because the last packet was just added; it is
                                // false only if datas was cleared, for example by a new loadData,
                                // before this runs.
                                if (OrderQueryFragment.this.datas.size() > 0) {
                                    if (progressWidget != null) {
                                        progressWidget.showContent();
                                    }

                                    try {
                                        // Sorts in place; if a row's date fails to parse, the
                                        // catch still passes the rows to the adapter, without the
                                        // newest-first guarantee.
                                        Collections.sort(OrderQueryFragment.this.datas, new Comparator<QueryTradeBean>() {
                                            @Override
                                            public int compare(QueryTradeBean t1, QueryTradeBean t2) {
                                                // The newest trade comes first, because the result
                                                // is positive when t1 is earlier, and 0 for equal
                                                // times. TradeDate + " " + TradeTime must parse as
                                                // yyyyMMdd HH:mm:ss. Otherwise parse gives null and
                                                // compareTo() throws, which sends control to the
                                                // catch.
                                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");

                                                ParsePosition pos1 = new ParsePosition(0);
                                                ParsePosition pos2 = new ParsePosition(0);
                                                Date d1 = sdf.parse(t1.TradeDate + " " + t1.TradeTime, pos1);
                                                Date d2 = sdf.parse(t2.TradeDate + " " + t2.TradeTime, pos2);
                                                return d2.compareTo(d1);
                                            }
                                        });
                                        // The adapter gets a copy, so the clearData call below
                                        // does not empty the rows it displays.
                                        adapter.setData(new ArrayList<>(OrderQueryFragment.this.datas));

                                    } catch (Exception e) {
                                        adapter.setData(new ArrayList<>(OrderQueryFragment.this.datas));
                                    }
                                    // Empties the buffer so the next response's packets start a
                                    // fresh batch.
                                    clearData();
                                } else {
                                    if (progressWidget != null) {
                                        progressWidget.showEmpty();
                                    }
                                    adapter.clearData();
                                }
                            }
                        });
                    }
                } else if (result.isEmpty()) {
                    // An empty response shows the empty state and clears the adapter, leaving
                    // datas unchanged.
                    getView().post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressWidget != null) {
                                progressWidget.showEmpty();
                            }
                            adapter.clearData();
                        }
                    });
                } else {
                    // A packet that is neither successful nor empty shows the error state.
                    onFailure();
                }
            }
        }

        @Override
        public void onFailure() {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    if (progressWidget != null) {
                        progressWidget.showError();
                    }
                }
            });
        }

    };
}
