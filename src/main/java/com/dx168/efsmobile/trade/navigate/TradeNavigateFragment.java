/*
 * Builds one TradeListItem per title of a string array and shows them in a vertical RecyclerView.
 * A row click reaches the adapter's callback, which asks the parent fragment to show the login,
 * and does nothing when the parent does not implement OnNavigatorListener.
 */
package com.dx168.efsmobile.trade.navigate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.config.entity.TradeListItem;
import com.dx168.efsmobile.trade.login.adapter.TradeItemRecycleAdapter;

import java.util.ArrayList;

/**
 * The trade platforms, each row leading to the trade login of the host (its parent fragment, an
 * OnNavigatorListener).
 */
public class TradeNavigateFragment extends BaseFragment {

    public interface OnNavigatorListener {
        void onShowLogin();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's root is itself the RecyclerView, so the same view is cast here and returned
        // below.
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_transfer_record, container, false);
        ArrayList<TradeListItem> items = new ArrayList<>();
        for (String title : getResources().getStringArray(R.array.trade_navigate_items)) {
            TradeListItem item = new TradeListItem();
            item.title = title;
            items.add(item);
        }
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new TradeItemRecycleAdapter(getActivity(), items, () -> {
            // Checked on each click rather than once, so the list also works under a parent that
            // is not a listener; TradeMainFragment answers by opening the login.
            if (getParentFragment() instanceof OnNavigatorListener) {
                ((OnNavigatorListener) getParentFragment()).onShowLogin();
            }
        }));
        return list;
    }
}
