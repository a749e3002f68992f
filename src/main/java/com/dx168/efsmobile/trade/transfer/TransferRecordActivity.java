/*
 * Loads the account's transfer records, keeps the successful ones as capital flows with signed
 * amounts and lists them newest first. Each load runs the request on the io scheduler and handles
 * results on the main thread. The results refill the shared flows list, which FlowAdapter reads,
 * and then switch the ProgressWidget to content, empty or error. A load starts on create, on a
 * swipe refresh or from the error view's refresh button. The last load's subscription is cancelled
 * in onDestroy.
 */
package com.dx168.efsmobile.trade.transfer;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmad.swipe.SwipeRefreshLayout;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.trade.DXTradeSubscriber;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeException;
import com.dx168.trade.model.Result;
import com.dx168.trade.model.TransferRecordResult;
import com.dx168.trade.model.gg.CapitalFlowHistory;
import com.nortevio.tools.BigDecimalUtil;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import ru.vang.progressswitcher.ProgressWidget;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Capital-flow history: the money that moved in and out of the futures account (the successful
 * bank-futures transfers), newest first; pull to refresh.
 */
public class TransferRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout swipeLayout;
    private ProgressWidget progressWidget;
    /**
     * Shared with FlowAdapter, which reads rows by position; each load clears and refills it in
     * place rather than replacing it.
     */
    private final List<CapitalFlowHistory> flows = new ArrayList<>();
    private final FlowAdapter adapter = new FlowAdapter();
    /**
     * Holds only the most recent load; onDestroy unsubscribes it so no result reaches a destroyed
     * activity's views.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_frame);
        // The list page is inflated into the frame layout's content container, so the views looked
        // up below come from fragment_query_qh.
        getLayoutInflater().inflate(R.layout.fragment_query_qh, (ViewGroup) findViewById(R.id.rl_fragment_content));
        progressWidget = (ProgressWidget) findViewById(R.id.progress_widget);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container_view);
        swipeLayout.setOnRefreshListener(this);
        // The error view's refresh button shows progress again before it reloads, so the user sees
        // the retry.
        progressWidget.findViewById(R.id.tv_refresh).setOnClickListener(v -> {
            progressWidget.showProgress();
            load();
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_qh_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private void load() {
        // toList gathers every record into one list, so onNext runs once with the full set and the
        // screen is rebuilt in a single pass.
        subscription = TradeApi.queryTransferRecord().toList()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DXTradeSubscriber<List<Result>>(this) {
                    @Override
                    public void onNext(List<Result> rows) {
                        // Cleared first so a repeated load (refresh or retry) doesn't append
                        // duplicates of the rows already shown.
                        flows.clear();
                        for (Result row : rows) {
                            // Keeps a row only if the call succeeded and ErrorID is 0; the cast
                            // assumes every Result in this stream is a TransferRecordResult.
                            if (row.isSuccess() && ((TransferRecordResult) row).ErrorID == 0) {
                                flows.add(toFlow((TransferRecordResult) row));
                            }
                        }
                        // Sorting happens before notifying the adapter, so the list is never drawn
                        // in server order.
                        sort(flows);
                        adapter.notifyDataSetChanged();
                        // An empty filtered list shows the empty state even when the server
                        // returned failed rows.
                        if (flows.isEmpty()) {
                            progressWidget.showEmpty();
                        } else {
                            progressWidget.showContent();
                        }
                    }

                    @Override
                    public void onError(TradeException e) {
                        // The base subscriber's handling runs first, then the widget switches to
                        // its error view with the refresh button.
                        super.onError(e);
                        progressWidget.showError();
                    }
                });
    }

    private static CapitalFlowHistory toFlow(TransferRecordResult record) {
        CapitalFlowHistory flow = new CapitalFlowHistory();
        // Day and time are joined as eight digits followed by HH:mm:ss. With a ParsePosition,
        // parse returns null instead of throwing on bad text, and such a record gets time 0.
        Date date = new SimpleDateFormat("yyyyMMddHH:mm:ss").parse(record.TradingDay + record.TradeTime, new ParsePosition(0));
        flow.time = date == null ? 0 : date.getTime();
        // Bank-to-futures money counts as incoming and anything else as outgoing. For example, a
        // TradeAmount of 500 becomes +500 for a deposit and -500 for a withdrawal.
        flow.amount = TransferRecordResult.BANK_TO_FUTURE.equals(record.TradeCode) ? record.TradeAmount : -record.TradeAmount;
        flow.type = record.getDirection();
        return flow;
    }

    /**
     * The comparator is a raw Comparator, which makes this call unchecked.
     */
    @SuppressWarnings("unchecked")
    private static void sort(List<CapitalFlowHistory> list) {
        Collections.sort(list, NewestFlowFirstComparator.getInstance());
    }

    static int compareNewestFirst(CapitalFlowHistory a, CapitalFlowHistory b) {
        // b is compared against a, which reverses the order so the larger timestamp comes first.
        // Long.compare avoids the overflow a subtraction could hit, and records with time 0 sort
        // last.
        return Long.compare(b.time, a.time);
    }

    @Override
    public void onRefresh() {
        load();
        // The refresh indicator is stopped after a fixed 1000 ms, whether or not the load has
        // finished by then.
        swipeLayout.postDelayed(StopRefreshingRunnable.create(this), 1000);
    }

    static void stopRefreshing(TransferRecordActivity activity) {
        // Hides the swipe layout's refresh indicator for the given activity.
        activity.swipeLayout.setRefreshing(false);
    }

    private class FlowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.item_transfer_record, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CapitalFlowHistory flow = flows.get(position);
            View v = holder.itemView;
            ((TextView) v.findViewById(R.id.tv_time)).setText(new SimpleDateFormat("yyyy-MM-dd\nHH:mm:ss").format(new Date(flow.time)));
            ((TextView) v.findViewById(R.id.tv_operate)).setText(flow.type);
            ((TextView) v.findViewById(R.id.tv_count)).setText((flow.amount > 0 ? "+" : "") + BigDecimalUtil.format(flow.amount, 2));
        }

        @Override
        public int getItemCount() {
            return flows.size();
        }
    }
}
