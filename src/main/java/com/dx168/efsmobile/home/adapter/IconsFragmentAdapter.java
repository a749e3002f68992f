/*
 * Splits the home icons into pages that hold rows times columns items each, 2 by 4 unless changed.
 * Each page is a new HomeIconFragment with its slice of items and the column count. Both setters
 * call notifyDataSetChanged so the pager counts its pages again.
 */
package com.dx168.efsmobile.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dx168.efsmobile.home.HomeIconFragment;
import com.dx168.efsmobile.home.entity.HomeRecycleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The home icons split into pages of rows x columns, one HomeIconFragment grid per page.
 */
public class IconsFragmentAdapter extends FragmentStatePagerAdapter {
    /**
     * Replaced as a whole by setItems. It is never changed in place.
     */
    private List<HomeRecycleItem> items = new ArrayList<>();
    private int rows = 2;
    private int columns = 4;

    public IconsFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setItems(List<HomeRecycleItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSizePerPage(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        int size = rows * columns;
        HomeIconFragment fragment = new HomeIconFragment();
        // Worked example with 8 per page and 11 items: page 0 gets items 0 to 7 and page 1 gets
        // items 8 to 10. The slice is copied, so the fragment does not hold a view into this
        // adapter's list.
        fragment.setItems(new ArrayList<>(items.subList(position * size, Math.min(items.size(), (position + 1) * size))));
        fragment.setColumn(columns);
        return fragment;
    }

    @Override
    public int getCount() {
        int size = rows * columns;
        // Rounds up, so a partly filled last page still counts: 11 items at 8 per page gives (11 +
        // 7) / 8 = 2 pages. With no items the count is 0.
        return (items.size() + size - 1) / size;
    }
}
