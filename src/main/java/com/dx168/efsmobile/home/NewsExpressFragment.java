/*
 * Shows the latest news flashes in a list and opens a flash's article when its row is tapped. The
 * first load starts when the view is created, and each later onRefresh call loads the list again.
 * Each load cancels the request before it, replaces every row when the response arrives on the
 * main thread, and posts a RefreshTabEvent on the bus: true when the load worked and false when it
 * failed. The view's own subscription is cancelled when the view is destroyed.
 */
package com.dx168.efsmobile.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belromex.library.provider.ApiFactory;
import com.cmad.swipe.SwipeRefreshLayout;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.nortevio.data.ImportantEvent;
import com.nortevio.tools.BusProvider;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Home tab 火线速递: the newest news flashes, each opening its article; the home screen's pull
 * reloads them.
 */
public class NewsExpressFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The rows. Each successful response replaces this list, and the adapter reads it directly, so
     * it must only change on the main thread before notifyDataSetChanged.
     */
    private final List<ImportantEvent> flashes = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    /**
     * The request still in flight, or the last one made. A new refresh and onDestroyView both
     * cancel it.
     */
    private Subscription subscription;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.list_qhchoose_content, container, false);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The holder is an empty anonymous subclass because RecyclerView.ViewHolder is
                // abstract. The title and content views are looked up again on each bind.
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.home_finance_recycle_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final ImportantEvent flash = flashes.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(flash.title);
                ((TextView) holder.itemView.findViewById(R.id.tv_content)).setText(flash.introduction);
                // The listener is set again on every bind because holders are reused, and each one
                // must open the flash now shown at that position.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(WebViewActivity.buildImportantEventIntent(flash, getActivity(), "火线速递"));
                    }
                });
            }

            @Override
            public int getItemCount() {
                return flashes.size();
            }
        };
        list.setAdapter(adapter);
        // Starts the first load here, so the subscription exists before onDestroyView can cancel
        // it.
        onRefresh();
        return list;
    }

    @Override
    public void onRefresh() {
        // Cancelling first stops an older, slower response from overwriting the newer list or
        // posting a second RefreshTabEvent.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = ApiFactory.getMobileServiceApi().getNewsExpress(ImportantEventFragment.LIMIT)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // Clear then add replaces the whole list, so a shorter response leaves no
                    // stale rows behind.
                    flashes.clear();
                    flashes.addAll(list);
                    adapter.notifyDataSetChanged();
                    // Posts the load's result for bus listeners, true here on success and false in
                    // the error callback below.
                    BusProvider.getInstance().post(new HomeEvent.RefreshTabEvent(true));
                }, e -> BusProvider.getInstance().post(new HomeEvent.RefreshTabEvent(false)));
    }

    @Override
    public void onDestroyView() {
        // Cancelling here keeps a late response from updating an adapter whose list is already
        // gone.
        subscription.unsubscribe();
        super.onDestroyView();
    }
}
