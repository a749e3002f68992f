/*
 * Lists the orders whose results report isCancelOrder in a pull-to-refresh list and lets the user
 * cancel one after a confirmation dialog. A query is started through TradeApi, but the Result it
 * emits is ignored; rows are built only in mCancelListener, which TradeProxy calls with one
 * OrderResult at a time, collecting them in datas until one marked last arrives and then handing a
 * copy to the adapter on the UI thread. A confirmed cancel sends a handle-order request, and the
 * DelegateCallbackEvent that follows on the bus reloads the list and hides the spinner. Listeners,
 * bus registration and subscriptions are set up in onCreateView and initViews and released in
 * onDestroyView.
 */
package com.dx168.efsmobile.trade.order;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.activeandroid.query.Select;
import com.nortevio.data.customequote.InstCodeSQ;
import com.nortevio.tools.BusProvider;
import com.cmad.swipe.SwipeRefreshLayout;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.trade.DXTradeSubscriber;
import com.dx168.efsmobile.trade.event.TradeEvent;
import com.dx168.efsmobile.trade.order.adapter.QHCancelOrderRecycleAdapter;
import com.dx168.efsmobile.trade.view.FullyLinearLayoutManager;
import com.dx168.efsmobile.widgets.dialog.FuturesBaseDialog;
import com.dx168.efsmobile.widgets.dialog.MessageDialog;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeException;
import com.dx168.trade.TradeProxy;
import com.dx168.trade.listener.CancelOrderListener;
import com.dx168.trade.model.OrderResult;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.Result;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.vang.progressswitcher.ProgressWidget;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QHCancelOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,QHCancelOrderRecycleAdapter.OnCancelClickListener{
    private static final String TAG = "QHCancelOrderFragment";
    @InjectView(R.id.swipe_container_view)
    SwipeRefreshLayout swipeLayout;
    @InjectView(R.id.rv_qh_list)
    RecyclerView qhListView;
    @InjectView(R.id.pb_center)
    ProgressBar progressBar;
    /**
     * Not injected: initViews looks it up inside the progress widget's empty view, so it may be
     * null and every use checks for that.
     */
    SwipeRefreshLayout emptySwipeRefresh;
    @InjectView(R.id.progress_widget)
    ProgressWidget progressWidget;
    private QHCancelOrderRecycleAdapter adapter;
    private Subscription orderSubscription;
    private Subscription cancelSubscription;
    /**
     * Shared between onProcess, which appends rows, and the runnables posted to the view, which
     * copy and clear it; the synchronized wrapper makes each single call atomic, while loops over
     * it must hold its lock.
     */
    private List<OrderResult> datas = Collections.synchronizedList(new ArrayList<OrderResult>());
    private MessageDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cancel_qh, container, false);
        ButterKnife.inject(this, view);
        // Registration must happen before any order is cancelled, or onDelegateCallback never
        // runs; it is undone in onDestroyView.
        BusProvider.getInstance().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // The spinner stays until mCancelListener switches the widget to content, empty or error.
        progressWidget.showProgress();
        loadData();
    }

    private void loadData() {
        // Clearing first drops rows left from an earlier batch that never reached its last result,
        // so each reload starts from an empty list.
        clearData();
        Parameter.QueryOrderParameter parameter = new Parameter.QueryOrderParameter();
        orderSubscription = TradeApi.queryOrder(parameter).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DXTradeSubscriber<Result>(getActivity()) {
                    // Left empty: the rows arrive through mCancelListener, not through this
                    // stream.
                    @Override
                    public void onNext(Result result) {
                    }

                    @Override
                    public void onError(TradeException e) {
                        super.onError(e);
                    }
                });
    }

    private void initViews() {
        swipeLayout.setOnRefreshListener(this);
        // Retry button on the widget's error and empty states: it shows the spinner again and
        // repeats the query.
        progressWidget.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressWidget.showProgress();
                loadData();
            }
        });
        progressWidget.findViewById(R.id.iv_go_trade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BusProvider.getInstance().post(new OrderActivity.HistoryToBuyEvent());
            }
        });
        emptySwipeRefresh = (SwipeRefreshLayout) progressWidget.findViewById(R.id.swipe_container_empty_view);
        if (emptySwipeRefresh != null) {
            emptySwipeRefresh.setOnRefreshListener(this);
        }
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        qhListView.setLayoutManager(linearLayoutManager);
        qhListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is allowed only while the top row is fully visible; scrolled so
                // row 3 is the first complete one, the call returns 3 and the gesture is disabled.
                swipeLayout.setEnabled(linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
        adapter = new QHCancelOrderRecycleAdapter(getActivity());
        adapter.setOnCancelClickListener(this);
        qhListView.setAdapter(adapter);
        // The listener calls getView(), so it must be removed before the view goes away, which
        // onDestroyView does first.
        TradeProxy.getInstance().addPacketListener(mCancelListener);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TradeProxy.getInstance().removePacketListener(mCancelListener);
        ButterKnife.reset(this);
        BusProvider.getInstance().unregister(this);
        if (orderSubscription != null) {
            orderSubscription.unsubscribe();
        }
        if (cancelSubscription != null) {
            cancelSubscription.unsubscribe();
        }
    }

    /**
     * Collects the rows of one query: successful results are appended until the one flagged last,
     * then the batch is shown; an unsuccessful result shows the empty state when it reports
     * isEmpty and the error state otherwise.
     */
    CancelOrderListener mCancelListener = new CancelOrderListener() {
        @Override
        public void onProcess(OrderResult result) {
            if (result != null) {
                if (result.isSuccess()) {
                    // A result that is not a cancel order is skipped, but its last flag still ends
                    // the batch.
                    if (result.isCancelOrder())
                        datas.add(result);
                    if (result.isLast()) {
                        // Iterating a synchronized list needs its lock held, so no append can
                        // change the list while the loop walks it.
                        synchronized (datas) {
                            for (OrderResult data : datas) {
                                // Each row gets its price precision from the local instrument
                                // table; with no matching row its decimalNum keeps whatever value
                                // it already had.
                                List<InstCodeSQ> sqResult = new Select().from(InstCodeSQ.class).where("stockId = ?", data.InstrumentID).execute();
                                if (sqResult != null && sqResult.size() > 0) {
                                    data.decimalNum = sqResult.get(0).decimalNum;
                                }
                            }
                        }
                        // Widget and adapter updates are posted to the view so they run on the UI
                        // thread.
                        getView().post(new Runnable() {
                            @Override
                            public void run() {
                                if (datas.size() > 0) {
                                    if (progressWidget != null) {
                                        progressWidget.showContent();
                                    }
                                    // The adapter receives a copy, so clearing datas right after
                                    // leaves the displayed rows intact.
                                    adapter.setData(new ArrayList<>(datas));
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

                } else {
                    if (result.isEmpty()) {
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
                    if (progressWidget != null) {
                        progressWidget.showError();
                    }
                }
            });
        }
    };

    private void clearData() {
        datas.clear();
    }

    @Override
    public void onCancelClick(final OrderResult order, final int position) {
        // Only the right-hand button starts the cancel; the left one just closes the dialog.
        dialog =new FuturesBaseDialog.Builder(getActivity())
                .setTitle("提示")
                .setContent("确认要撤销此委托单吗？")
                .setLeftButton("取消", new FuturesBaseDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                })
                .setRightButton("确定", new FuturesBaseDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        doCancelOrder(order,position);
                        dialog.dismiss();
                    }
                }).create();
        dialog.show(getChildFragmentManager(), "dialog");
    }

    /**
     * Shows the centre spinner, fills the exchange from the local instrument table and sends the
     * cancel request; the spinner is hidden by onDelegateCallback.
     */
    private void doCancelOrder(final OrderResult order, final int position) {
        progressBar.setVisibility(View.VISIBLE);
        Parameter.HandleOrderParameter parameter = new Parameter.HandleOrderParameter();

        try {
            // With no matching row ExchangeID stays unset, and a failed lookup is only logged, so
            // the request is sent in both cases.
            List<InstCodeSQ> sqlStockInstResult = new Select().from(InstCodeSQ.class).where("stockId = ?", order.InstrumentID).execute();
            if (sqlStockInstResult.size() > 0) {
                parameter.ExchangeID = sqlStockInstResult.get(0).Exch;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        parameter.OrderSysID = order.OrderSysID;
        // The emitted Result is ignored; the outcome comes back as a DelegateCallbackEvent on the
        // bus.
        cancelSubscription = TradeApi.handleOrder(parameter, getActivity())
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

    @Subscribe
    public void onDelegateCallback(final TradeEvent.DelegateCallbackEvent event) {
        // The spinner is hidden 700 ms after any delegate event, whatever its status, if the view
        // is still there.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }, 700);
        try {
            // Status "5" triggers a fund refresh and a reload only when the event reports success;
            // any other status reloads when needDealWith() is true, and exceptions thrown here are
            // logged and swallowed.
            if (event.getInfo() != null && "5".equals(event.getInfo().OrderStatus)) {
                if (event.isSuccess()) {
                    BusProvider.getInstance().post(new com.dx168.efsmobile.trade.Event.TradeRefreshFundEvent());
                    loadData();
                }
            } else if (event.getInfo() != null && event.getInfo().needDealWith()) {
                loadData();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        loadData();
        // Both refresh indicators stop after a fixed 1000 ms, whether or not the reload has
        // finished by then.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeLayout != null) {
                    swipeLayout.setRefreshing(false);
                }
                if (emptySwipeRefresh != null) {
                    emptySwipeRefresh.setRefreshing(false);
                }
            }
        }, 1000);
    }
}
