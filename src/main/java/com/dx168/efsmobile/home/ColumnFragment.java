/*
 * Lists column articles newest first in pages of PAGE_SIZE. A refresh asks the mobile service for
 * articles before the current time and replaces the adapter's rows, while reaching the last row
 * asks for those before the adapter's timestamp and appends them. subscription doubles as an
 * in-flight flag: it is set when a request starts and cleared on its answer or error, so the
 * scroll listener starts no second page load while one runs. Refreshes and any failure post
 * HomeEvent.RefreshTabEvent so the home screen can end its pull.
 */
package com.dx168.efsmobile.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belromex.library.provider.ApiFactory;
import com.cmad.swipe.SwipeRefreshLayout;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.home.adapter.ColumnAdapter;
import com.nortevio.tools.BusProvider;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Home tab 百家专栏: column articles, newest first; scrolling to the end loads the ones published
 * before the last shown, and the home screen's pull reloads from the newest.
 */
public class ColumnFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final int PAGE_SIZE = 10;
    private ColumnAdapter adapter;
    private Subscription subscription;
    /**
     * Stays true until a page comes back shorter than PAGE_SIZE; each refresh sets it again from
     * the first page's size.
     */
    private boolean hasMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.list_qhchoose_content, container, false);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        adapter = new ColumnAdapter(getActivity());
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Needs more pages, no request in flight, a non-empty list and the last row
                // visible; with 10 rows, seeing position 9 starts the next page.
                if (hasMore && subscription == null && !adapter.isEmpty()
                        && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    load(false);
                }
            }
        });
        onRefresh();
        return list;
    }

    @Override
    public void onRefresh() {
        load(true);
    }

    private void load(final boolean refresh) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // adapter.getTimestamp is the cursor for the next older page; a refresh starts again from
        // the current time.
        subscription = ApiFactory.getMobileServiceApi()
                .getColumns(refresh ? System.currentTimeMillis() : adapter.getTimestamp(), PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    subscription = null;
                    // A full page of 10 means more may follow; a page of 7 marks the end, and
                    // scrolling stops loading.
                    hasMore = list.size() == PAGE_SIZE;
                    if (refresh) {
                        adapter.refresh(list);
                        BusProvider.getInstance().post(new HomeEvent.RefreshTabEvent(true));
                    } else {
                        adapter.add(list);
                    }
                }, e -> {
                    // A failure posts false for a page load as well as for a refresh.
                    subscription = null;
                    BusProvider.getInstance().post(new HomeEvent.RefreshTabEvent(false));
                });
    }

    @Override
    public void onDestroyView() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }
}
