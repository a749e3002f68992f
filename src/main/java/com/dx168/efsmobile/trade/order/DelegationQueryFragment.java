/*
 * Shows the user's pending orders in a swipe-refreshable list with progress, empty and error
 * states. Each load sends TradeApi.queryOrder but ignores its Result; rows instead arrive packet
 * by packet through mCancelListener, registered on TradeProxy. Each successful packet is appended
 * to datas, and the last one triggers a local-database lookup of decimalNum per row. It then posts
 * to the UI thread, where the rows are sorted newest first and handed to the adapter. Loads start
 * 1500 ms after the view is created, whenever the fragment becomes visible, on swipe refresh and
 * from the retry button.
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
import com.dx168.efsmobile.trade.order.adapter.DelegationQueryAdapter;
import com.dx168.efsmobile.trade.view.FullyLinearLayoutManager;
import com.dx168.efsmobile.widgets.dialog.MessageDialog;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeException;
import com.dx168.trade.TradeProxy;
import com.dx168.trade.listener.CancelOrderListener;
import com.dx168.trade.model.OrderResult;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.Result;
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
 * 查询挂单fragment
 */
public class DelegationQueryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = DelegationQueryFragment.class.getSimpleName();


    @InjectView(R.id.rv_qh_list)
    RecyclerView qhListView;

    @InjectView(R.id.progress_widget)
    ProgressWidget progressWidget;

    @InjectView(R.id.swipe_container_view)
    SwipeRefreshLayout swipeLayout;

    private DelegationQueryAdapter adapter;
    /**
     * Holds the most recent query; each loadData overwrites it, and onDestroyView unsubscribes
     * whichever is current.
     */
    private Subscription orderSubscription;
    /**
     * Delays the first load; onDestroyView unsubscribes it without a null check, so it relies on
     * onViewCreated having run.
     */
    private Subscription timerSubscription;

    private MessageDialog dialog;

    /**
     * Collects packets until the last one arrives. The synchronized wrapper guards single calls
     * such as add and clear, while iteration needs the explicit lock taken in onProcess.
     */
    private List<OrderResult> datas = Collections.synchronizedList(new ArrayList<OrderResult>());

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_query_qh, container, false);
        // Binds the three @InjectView fields; onDestroyView resets them to null, which is why the
        // posted runnables null-check progressWidget and swipeLayout.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        // The spinner stays until a packet response switches the widget to content, empty or
        // error.
        progressWidget.showProgress();

        // No observeOn here, so loadData starts on the timer's scheduler; the request itself is
        // moved to io and its callbacks to the main thread by loadData.
        timerSubscription = Observable.timer(1500, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                loadData();
            }
        });
    }

    private void loadData() {
        // Starts each query with an empty buffer so rows from an earlier response are not mixed
        // into the new one.
        clearData();
        Parameter.QueryOrderParameter parameter = new Parameter.QueryOrderParameter();
        // onNext ignores the Result because rows come through mCancelListener; onError defers to
        // DXTradeSubscriber's handling.
        orderSubscription = TradeApi.queryOrder(parameter)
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
        // Becoming visible reloads and registers the packet listener. Becoming hidden unregisters
        // it, so packets that arrive while hidden are not collected.
        if (isVisibleToUser) {
            loadData();
            TradeProxy.getInstance().addPacketListener(mCancelListener);
        } else {
            TradeProxy.getInstance().removePacketListener(mCancelListener);
        }
    }

    /**
     * Must run after ButterKnife.inject, since every view used here is an injected field.
     */
    private void initViews() {
        swipeLayout.setOnRefreshListener(this);

        {
            ImageView ivProgress = (ImageView) progressWidget.findViewById(R.id.iv_progress);
            // Assumes the iv_progress background is an AnimationDrawable; the reference is kept so
            // onDestroyView can stop it.
            animationDrawable = (AnimationDrawable) ivProgress.getBackground();
            animationDrawable.start();
        }
        progressWidget.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Retry puts the widget back into progress before querying, mirroring the first
                // load.
                progressWidget.showProgress();
                loadData();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        qhListView.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        adapter = new DelegationQueryAdapter(getActivity());
        qhListView.setAdapter(adapter);

        TradeProxy.getInstance().addPacketListener(mCancelListener);
    }
    /**
     * The listener is removed first so later packets are not delivered to this fragment after its
     * views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TradeProxy.getInstance().removePacketListener(mCancelListener);
        ButterKnife.reset(this);
        if (orderSubscription != null) {
            orderSubscription.unsubscribe();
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
                // Within the 1000 ms the view may be destroyed and ButterKnife.reset may null
                // swipeLayout.
                if (swipeLayout != null) {
                    swipeLayout.setRefreshing(false);
                }
            }
        }, 1000);
    }

    AnimationDrawable animationDrawable;

    /**
     * Dispatches each packet. A success packet is appended, and the one flagged last publishes the
     * whole batch. A non-success packet reporting empty shows the empty state, and any other
     * non-success packet goes to onFailure. Null packets are ignored.
     */
    CancelOrderListener mCancelListener = new CancelOrderListener() {
        @Override
        public void onProcess(OrderResult result) {
            if (result != null) {
                if (result.isSuccess()) {

                    // Every success packet adds one row, including the last, so a response of
                    // three success packets yields three rows.
                    DelegationQueryFragment.this.datas.add(result);
                    if (result.isLast()) {
                        // The for-each iterates the synchronized list, which the wrapper does not
                        // guard, so the list's own monitor is held for the whole loop.
                        synchronized (DelegationQueryFragment.this.datas) {
                            for (OrderResult data : DelegationQueryFragment.this.datas) {
                                // Looks up the row's instrument in the local InstCodeSQ table;
                                // when nothing matches, the row's decimalNum is left unchanged.
                                List<InstCodeSQ> sqResult = new Select().from(InstCodeSQ.class).where(
                                        "stockId = ?", data.InstrumentID).execute();
                                if (sqResult != null && sqResult.size() > 0) {
                                    data.decimalNum = sqResult.get(0).decimalNum;
                                }
                            }
                        }
                        // View and adapter changes are posted to the UI thread while the view
                        // exists.
                        View view = getView();
                        if (view != null) view.post(new Runnable() {
                            @Override
                            public void run() {
                                // The last packet was just added, so the list is normally
                                // non-empty here; the else branch runs only if datas was emptied,
                                // for example by loadData's clearData, between the post and this
                                // run.
                                if (DelegationQueryFragment.this.datas.size() > 0) {
                                    if (progressWidget != null) {
                                        progressWidget.showContent();
                                    }

                                    try {
                                        // Sorts in place on the UI thread. If any row's date fails
                                        // to parse, the catch still hands the same rows to the
                                        // adapter, without the newest-first guarantee.
                                        Collections.sort(DelegationQueryFragment.this.datas, new Comparator<OrderResult>() {
                                            @Override
                                            public int compare(OrderResult t1, OrderResult t2) {
                                                // The comparator is positive when t1 is earlier, so
                                                // the newest order comes first, and 0 for equal
                                                // times. InsertDate + " " + InsertTime must match
                                                // yyyyMMdd HH:mm:ss. If it does not, parse returns
                                                // null and compareTo() throws.
                                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");

                                                ParsePosition pos1 = new ParsePosition(0);
                                                ParsePosition pos2 = new ParsePosition(0);
                                                Date d1 = sdf.parse(t1.InsertDate + " " + t1.InsertTime, pos1);
                                                Date d2 = sdf.parse(t2.InsertDate + " " + t2.InsertTime, pos2);
                                                return d2.compareTo(d1);
                                            }
                                        });
                                        adapter.setData(DelegationQueryFragment.this.datas);

                                    } catch (Exception e) {
                                        adapter.setData(DelegationQueryFragment.this.datas);
                                    }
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
                    View view = getView();
                    if (view != null) view.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressWidget != null) {
                                progressWidget.showEmpty();
                            }
                            adapter.clearData();
                        }
                    });
                } else {
                    // Neither success nor empty counts as a failure and shows the error state.
                    onFailure();
                }
            }
        }

        @Override
        public void onFailure() {
            // Error display is posted to the UI thread and skipped when the fragment has no view.
            View view = getView();
            if (view != null) view.post(new Runnable() {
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
