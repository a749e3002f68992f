/*
 * Shows the home screen's featured column articles in a ColumnAdapter. onCreateView builds the
 * list and calls onRefresh, which cancels any running request, fetches getHomeColumns and replaces
 * the adapter's rows. Each answer or error posts HomeEvent.RefreshTabEvent so the home pull can
 * end.
 */
package com.dx168.efsmobile.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belromex.library.provider.ApiFactory;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.home.adapter.ColumnAdapter;
import com.nortevio.tools.BusProvider;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The home screen's centre column: the featured column articles; onRefresh reloads them.
 */
public class HomeColumnFragment extends BaseFragment {
    private ColumnAdapter adapter;
    private Subscription subscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.list_qhchoose_content, container, false);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With nested scrolling off, the enclosing scrolling parent moves the list rather than the
        // list scrolling on its own.
        list.setNestedScrollingEnabled(false);
        adapter = new ColumnAdapter(getActivity());
        list.setAdapter(adapter);
        onRefresh();
        return list;
    }

    /**
     * There is no paging here: every call replaces the whole list.
     */
    public void onRefresh() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = ApiFactory.getMobileServiceApi().getHomeColumns()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    adapter.refresh(list);
                    // Success is reported only after the rows are in the adapter.
                    BusProvider.getInstance().post(new HomeEvent.RefreshTabEvent(true));
                }, e -> BusProvider.getInstance().post(new HomeEvent.RefreshTabEvent(false)));
    }

    @Override
    public void onDestroyView() {
        subscription.unsubscribe();
        super.onDestroyView();
    }
}
