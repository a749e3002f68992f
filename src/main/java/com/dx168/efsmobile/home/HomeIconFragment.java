/*
 * Shows a grid of home icons in a scrollable recycler view. setItems and setColumn must be called
 * before the view is created, because onCreateView reads the list and the column count once to
 * build the adapter and the grid layout manager.
 */
package com.dx168.efsmobile.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.home.adapter.HomeTopRecycleAdapter;
import com.dx168.efsmobile.home.entity.HomeRecycleItem;
import com.dx168.efsmobile.home.manager.HomeGridLayoutManager;
import com.dx168.efsmobile.home.widget.HomeRecyclerView;

import java.util.List;

public class HomeIconFragment extends BaseFragment {

    private HomeRecyclerView rcIcons;
    private List<HomeRecycleItem> homeRecycleItems;
    /**
     * Defaults to four columns; setColumn ignores zero or negative values, so setColumn(0) keeps
     * 4.
     */
    private int columnSpan = 4;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home_icon, container, false);

        rcIcons = (HomeRecyclerView) v.findViewById(R.id.rc_icons);
        HomeGridLayoutManager manager = new HomeGridLayoutManager(getActivity(), columnSpan);
        manager.setScrollEnabled(true);
        // The adapter gets the list reference as set, which is null if setItems was never called.
        HomeTopRecycleAdapter homeRecycleAdapter = new HomeTopRecycleAdapter(getActivity(), homeRecycleItems);
        rcIcons.setAdapter(homeRecycleAdapter);
        rcIcons.setLayoutManager(manager);
        return v;
    }

    public void setItems(List<HomeRecycleItem> items) {
        this.homeRecycleItems = items;
    }

    public void setColumn(int column) {
        this.columnSpan = column <= 0 ? columnSpan : column;
    }
}
