/*
 * Shows the newest finance news in a HomeFinanceRecycleAdapter that reads the fragment's events
 * list. onRefresh, called when the view is created and on the home pull, cancels any running
 * request, fetches getImportantEvents with LIMIT, refills events in place and notifies the
 * adapter. It then posts HomeEvent.RefreshTabEvent with the outcome.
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
import com.dx168.efsmobile.home.adapter.HomeFinanceRecycleAdapter;
import com.nortevio.data.ImportantEvent;
import com.nortevio.tools.BusProvider;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Home tab 国际资讯: the newest finance news; the home screen's pull reloads it.
 */
public class ImportantEventFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The count passed to getImportantEvents on every load.
     */
    static final int LIMIT = 20;
    /**
     * The adapter is given this same list, so it is cleared and refilled rather than replaced.
     */
    private final ArrayList<ImportantEvent> events = new ArrayList<>();
    private HomeFinanceRecycleAdapter adapter;
    private Subscription subscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.list_qhchoose_content, container, false);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HomeFinanceRecycleAdapter(getActivity(), events);
        list.setAdapter(adapter);
        onRefresh();
        return list;
    }

    @Override
    public void onRefresh() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = ApiFactory.getMobileServiceApi().getImportantEvents(LIMIT)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // A failure leaves the previous events on screen; only the posted event
                    // reports false.
                    events.clear();
                    events.addAll(list);
                    adapter.notifyDataSetChanged();
                    BusProvider.getInstance().post(new HomeEvent.RefreshTabEvent(true));
                }, e -> BusProvider.getInstance().post(new HomeEvent.RefreshTabEvent(false)));
    }

    @Override
    public void onDestroyView() {
        subscription.unsubscribe();
        super.onDestroyView();
    }
}
